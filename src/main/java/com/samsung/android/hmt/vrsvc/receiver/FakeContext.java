/*
 * An Application subclass that reports only a package name and a ContentResolver, both fixed at
 * construction. Its lifecycle callbacks run the superclass step and then throw
 * UnsupportedOperationException, so the object is usable only through its two overridden getters.
 */
package com.samsung.android.hmt.vrsvc.receiver;

import android.app.Application;
import android.content.ContentResolver;
import android.content.res.Configuration;

public class FakeContext extends Application {
    private String packageName;
    private ContentResolver contentResolver;

    public FakeContext(String packageName, ContentResolver contentResolver) {
        this.packageName = packageName;
        this.contentResolver = contentResolver;
    }

    public void onCreate() {
        super.onCreate();
        throw new UnsupportedOperationException();
    }

    public void onTerminate() {
        super.onTerminate();
        throw new UnsupportedOperationException();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the constructor value rather than anything from a base context.
     */
    public String getPackageName() {
        return this.packageName;
    }

    public ContentResolver getContentResolver() {
        return this.contentResolver;
    }
}
