// Stands in for RxPermissions 2 (com.tbruyelle.rxpermissions2.RxPermissions), which is not served: runtime permission
// requests through the Android permission dialog, answered as an Observable.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    static final String TAG = "RxPermissions";
    static final int PERMISSIONS_REQUEST_CODE = 42;

    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * One Permission per name, in the order given. Names already granted answer at once; the others
     * are asked in one system request and answer when it returns.
     */
    public Observable<Permission> requestEach(String... permissions) {
        // The system permission request is made here, as soon as requestEach is called, unlike
        // RxPermissions 2, which waits until the returned Observable is subscribed before asking.
        RxPermissionsFragment requester = getRequester();
        List<Observable<Permission>> answers = new ArrayList<>();
        List<String> unrequested = new ArrayList<>();
        for (String name : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), name) == PackageManager.PERMISSION_GRANTED) {
                answers.add(Observable.just(new Permission(name, true, false)));
                continue;
            }
            PublishSubject<Permission> subject = requester.subjects.get(name);
            if (subject == null) {
                subject = PublishSubject.create();
                requester.subjects.put(name, subject);
                unrequested.add(name);
            }
            answers.add(subject);
        }
        if (!unrequested.isEmpty()) {
            requester.requestPermissions(unrequested.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
        return Observable.concat(answers);
    }

    private RxPermissionsFragment getRequester() {
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        RxPermissionsFragment requester = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (requester == null) {
            requester = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(requester, TAG).commitNow();
        }
        return requester;
    }
}
