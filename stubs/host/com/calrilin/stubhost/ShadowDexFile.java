// Stand-in (not part of the app): the host-side shadow that lists ARouter's routes under Robolectric.
package com.calrilin.stubhost;

import dalvik.system.DexFile;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's dex listing so ARouter finds its generated routes (a Robolectric
 * shadow, named in robolectric.properties).
 *
 * Robolectric has no dex files: ARouter's route scan (ClassUtils.getFileNameByPackageName,
 * new DexFile(applicationInfo.sourceDir).entries()) finds nothing. This shadow makes
 * entries() list the class names found on the JVM class path under the route package.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
    static final String PACKAGE = "com.alibaba.android.arouter.routes";

    /**
     * The real DexFile constructors open the named dex and throw IOException if it cannot be read;
     * these accept any path and open nothing.
     */
    @Implementation
    protected void __constructor__(String fileName) { }

    @Implementation
    protected void __constructor__(File file) { }

    @Implementation
    protected Enumeration<String> entries() {
        TreeSet<String> names = new TreeSet<>();
        String path = PACKAGE.replace('.', '/');
        try {
            Enumeration<URL> urls = ShadowDexFile.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File dir = new File(URLDecoder.decode(url.getPath(), "UTF-8"));
                    String[] files = dir.list();
                    if (files == null) continue;
                    for (String f : files) {
                        if (f.endsWith(".class")) names.add(PACKAGE + "." + f.substring(0, f.length() - 6));
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection c = (JarURLConnection) url.openConnection();
                    c.setUseCaches(false);
                    try (JarFile jar = c.getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            String n = e.getName();
                            if (n.startsWith(path + "/") && n.endsWith(".class") && n.indexOf('/', path.length() + 1) < 0) {
                                names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() { }
}
