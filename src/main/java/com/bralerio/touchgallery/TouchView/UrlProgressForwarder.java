/*
 * Passes stream progress to a URL bitmap load task as an integer percent, truncated by the cast.
 */
package com.bralerio.touchgallery.TouchView;

class UrlProgressForwarder implements ProgressInputStream.ProgressListener {

    final UrlTouchImageView.LoadBitmapTask task;

    UrlProgressForwarder(UrlTouchImageView.LoadBitmapTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(float progress, long bytesRead, long contentLength) {
        task.reportProgress((int) (100 * progress));
    }
}
