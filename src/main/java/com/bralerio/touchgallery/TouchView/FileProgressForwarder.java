/*
 * Forwards read progress from a ProgressInputStream to a file load task, turning the 0..1 ratio
 * into a whole percent that the cast truncates.
 */
package com.bralerio.touchgallery.TouchView;

class FileProgressForwarder implements ProgressInputStream.ProgressListener
{
    final FileTouchImageView.FileLoadTask task;

    FileProgressForwarder(FileTouchImageView.FileLoadTask task)
    {
        this.task = task;
    }

    @Override
    public void onProgress(float progressRatio, long bytes, long contentLength)
    {
        task.publishProgress((int)(100 * progressRatio));
    }
}
