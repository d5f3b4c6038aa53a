/*
 * Home screen of the converter. Setup first asks for storage and camera permissions, then connects
 * eleven option rows to one click handler. Ten of those rows open SearchMainActivity with a "type"
 * extra that names the conversion to run. The photo-to-PDF row instead opens the Matisse image
 * picker through the hosting activity, tagged with the PHOTOTOPDF request code. Permission results
 * only produce toasts on denial and do not block the rows from being set up.
 */
package com.calrilin.pdfconvertmodule.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calrilin.pdfconvertmodule.R;
import com.calrilin.pdfconvertmodule.activity.SearchMainActivity;
import com.calrilin.pdfconvertmodule.util.GlideLoadEngine;
import com.calrilin.pdfconvertmodule.util.MiniSizeFilter;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lantelix.commonlibrary.pdfconvert.ConvertBaseFragment;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import io.reactivex.functions.Consumer;

import java.util.EnumSet;

public class HomeFragment extends ConvertBaseFragment implements View.OnClickListener {

    /**
     * These strings are sent unchanged as the "type" extra, so whatever reads that extra must
     * compare against exactly these spellings.
     */
    private final String PDFTOWORD = "PDFTOWORD";
    //pdf转图片
    private final String PDFTOPHOTO = "PDFTOPHOTO";
    private final String PDFTOPPT = "PDFTOPPT";
    private final String PDFTOEXCEL = "PDFTOEXCEL";
    private final String PDFTOHTML = "PDFTOHTML";
    private final String PDFTOTXT = "PDFTOTXT";
    private final String WORDTOPDF = "WORDTOPDF";
    private final String PHOTOTOPPT = "PHOTOTOPPT";
    private final String PPTTOPDF = "PPTTOPDF";
    private final String EXCELTOPDF = "EXCELTOPDF";
    private final String GETPDFPHOTO = "GETPDFPHOTO";
    private LinearLayout mLlPdfToWord, mLlPdfToPhoto, mLlPdfToPpt, mLlPdfToExcel,
            mLlPdfToHtml, mLlPdfToTxt, mLlWordToPdf, mLlPhotoToPdf, mLlPptToPdf, mLlExcelToPdf, mLlGetPdfPhoto;

    /**
     * Request code 10000 comes back with the picker's result, so the result can be matched to the
     * photo-to-PDF choice.
     */
    private final int PHOTOTOPDF = 10000;
    protected boolean isCreated = false;

    @Override
    protected int setContentView() {
        return R.layout.fragment_home;
    }

    @Override
    protected void init() {
        // The permission request runs asynchronously, so initView runs at once and does not wait
        // for the user's answers.
        requestPermission();
        initView();
    }

    /**
     * Nothing is deferred to lazy loading; all setup happens in init.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Every row uses this fragment as its click listener, so onClick tells the rows apart only by
     * view id.
     */
    private void initView() {
        mLlPdfToWord = findViewById(R.id.ll_pdf_to_word);
        mLlPdfToPhoto = findViewById(R.id.ll_pdf_to_photo);
        mLlPdfToPpt = findViewById(R.id.ll_pdf_to_ppt);
        mLlPdfToExcel = findViewById(R.id.ll_pdf_to_excel);
        mLlPdfToHtml = findViewById(R.id.ll_pdf_to_html);
        mLlPdfToTxt = findViewById(R.id.ll_pdf_to_txt);
        mLlWordToPdf = findViewById(R.id.ll_word_to_pdf);
        mLlPhotoToPdf = findViewById(R.id.ll_photo_to_pdf);
        mLlPptToPdf = findViewById(R.id.ll_ppt_to_pdf);
        mLlExcelToPdf = findViewById(R.id.ll_excel_to_pdf);
        mLlGetPdfPhoto = findViewById(R.id.ll_get_pdf_photo);

        mLlPdfToWord.setOnClickListener(this);
        mLlPdfToPhoto.setOnClickListener(this);
        mLlPdfToPpt.setOnClickListener(this);
        mLlPdfToExcel.setOnClickListener(this);
        mLlPdfToHtml.setOnClickListener(this);
        mLlPdfToTxt.setOnClickListener(this);
        mLlWordToPdf.setOnClickListener(this);
        mLlPhotoToPdf.setOnClickListener(this);
        mLlPptToPdf.setOnClickListener(this);
        mLlExcelToPdf.setOnClickListener(this);
        mLlGetPdfPhoto.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // The view id chooses the branch; ids with no matching branch are ignored.
        if (v.getId() == R.id.ll_pdf_to_word) {
            Intent intentPdfToWord = new Intent(getActivity(), SearchMainActivity.class);
            intentPdfToWord.putExtra("type", PDFTOWORD);
            startActivity(intentPdfToWord);
        } else if (v.getId() == R.id.ll_pdf_to_photo) {
            Intent intentPdfToPhoto = new Intent(getActivity(), SearchMainActivity.class);
            intentPdfToPhoto.putExtra("type", PDFTOPHOTO);
            startActivity(intentPdfToPhoto);
        } else if (v.getId() == R.id.ll_pdf_to_ppt) {
            Intent intentPdfToPpt = new Intent(getActivity(), SearchMainActivity.class);
            intentPdfToPpt.putExtra("type", PDFTOPPT);
            startActivity(intentPdfToPpt);
        } else if (v.getId() == R.id.ll_pdf_to_excel) {
            Intent intentPdfToExcel = new Intent(getActivity(), SearchMainActivity.class);
            intentPdfToExcel.putExtra("type", PDFTOEXCEL);
            startActivity(intentPdfToExcel);
        } else if (v.getId() == R.id.ll_pdf_to_html) {
            Intent intentPdfToHtml = new Intent(getActivity(), SearchMainActivity.class);
            intentPdfToHtml.putExtra("type", PDFTOHTML);
            startActivity(intentPdfToHtml);
        } else if (v.getId() == R.id.ll_pdf_to_txt) {
            Intent intentPdfToTxt = new Intent(getActivity(), SearchMainActivity.class);
            intentPdfToTxt.putExtra("type", PDFTOTXT);
            startActivity(intentPdfToTxt);
        } else if (v.getId() == R.id.ll_word_to_pdf) {
            Intent intentWordToPdf = new Intent(getActivity(), SearchMainActivity.class);
            intentWordToPdf.putExtra("type", WORDTOPDF);
            startActivity(intentWordToPdf);
        } else if (v.getId() == R.id.ll_photo_to_pdf) {
            // Photo-to-PDF skips the search screen, because its input comes from picked images
            // rather than existing documents.
            photoToPdf();
        } else if (v.getId() == R.id.ll_ppt_to_pdf) {
            Intent intentPptToPdf = new Intent(getActivity(), SearchMainActivity.class);
            intentPptToPdf.putExtra("type", PPTTOPDF);
            startActivity(intentPptToPdf);
        } else if (v.getId() == R.id.ll_excel_to_pdf) {
            Intent intentExcelToPdf = new Intent(getActivity(), SearchMainActivity.class);
            intentExcelToPdf.putExtra("type", EXCELTOPDF);
            startActivity(intentExcelToPdf);
        } else if (v.getId() == R.id.ll_get_pdf_photo) {
            Intent intentGetPdfPhoto = new Intent(getActivity(), SearchMainActivity.class);
            intentGetPdfPhoto.putExtra("type", GETPDFPHOTO);
            startActivity(intentGetPdfPhoto);
        }
    }

    /**
     * The picker is started from the hosting activity rather than this fragment, with request code
     * PHOTOTOPDF (10000), so the chosen images come back through that activity's result callback.
     */
    private void photoToPdf() {
        // Allows up to 9 JPEG or PNG images, numbered in selection order, with thumbnails at 70%
        // scale, and the picker's orientation is left unspecified.
        // MiniSizeFilter receives 320, 320 and 100 * 1024 * 1024 = 104,857,600 bytes.
        Matisse.from(getActivity())
                .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(9)
                .showSingleMediaType(true)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.7f)
                .imageEngine(new GlideLoadEngine())
                .addFilter(new MiniSizeFilter(320, 320, 100 * 1024 * 1024))
                .forResult(PHOTOTOPDF);
    }

    /**
     * 权限请求
     */
    @SuppressLint("InlinedApi")
    private void requestPermission() {
        // Tied to this fragment, so the permission dialogs are shown for its host.
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits a separate result for each of the three permissions, so denying all
        // three shows the toast up to three times.
        rxPermissions
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.READ_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        // A grant needs no action. Both denial branches show the same toast;
                        // shouldShowRequestPermissionRationale only tells whether the system would
                        // ask again, which this code does not act on.
                        if (permission.granted) {
                            // 同意了权限申请
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 拒绝了，但仍可再次询问
                            Toast.makeText(getActivity(), "您已拒绝了权限", Toast.LENGTH_SHORT).show();
                        } else {
                            // 拒绝了并选择了'不再询问'
                            Toast.makeText(getActivity(), "您已拒绝了权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
