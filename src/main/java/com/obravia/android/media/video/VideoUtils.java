package com.obravia.android.media.video;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.obravia.android.graphics.BitmapUtil;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.io.FileInputStream;
import java.io.IOException;

public class VideoUtils {

    private static final String TAG = "obravia_videoUtil";


    public enum FramePosition {
        START, MIDDLE, END
    }


    public static Bitmap getFrameAt(String filePath, FramePosition position) {
        // -1 for both sizes skips the center crop.
        return getFrameAt(filePath, position, -1, -1);
    }

    /**
     * Provides a single frame from the given filePath if a video file located there.
     *
     * @param filePath path to file
     * @param position desired position of video
     * @param newWidth new width of bitmap
     * @param newHeight new height of bitmap
     * @return single frame bitmap, center cropped to the new size if both dimensions are positive,
     * or null if no frame could be read
     */
    @SuppressLint("NewApi")
    public static Bitmap getFrameAt(@NonNull String filePath, @NonNull FramePosition position, int newWidth, int newHeight) {
        Bitmap frame = null;
        FileInputStream fileInputStream = null;
        MediaPlayer mediaPlayer = null;
        MediaMetadataRetriever retriever = null;

        try {
            fileInputStream = new FileInputStream(filePath);

            /**
             * Starting of version 2.3.3(API level 10) the native android platform have a class for
             * access to a frames inside a video file
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                mediaPlayer = new MediaPlayer();
                retriever = new MediaMetadataRetriever();

                // get frame
                retriever.setDataSource(fileInputStream.getFD());

                mediaPlayer.setDataSource(fileInputStream.getFD());
                mediaPlayer.prepare();
                int msTimeFrame = mediaPlayer.getDuration();

                switch (position) {
                    case START:
                        msTimeFrame = 0;
                        break;

                    case END:
                        break;

                    case MIDDLE:
                        // Duration is in milliseconds; for a 9000 ms video MIDDLE reads at 4500
                        // ms, which becomes 4500000 microseconds below.
                        msTimeFrame /= 2;
                        break;
                }

                // MMR expects the frame time in microseconds
                frame = retriever.getFrameAtTime(msTimeFrame * 1000L);
                retriever.release();
                mediaPlayer.release();
                fileInputStream.close();
            }
            else {
                // Below API level 10 the position is not used: the frame is whatever
                // ThumbnailUtils picks for a MINI_KIND thumbnail.
                frame = android.media.ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
            }

            // Cropping happens only when both sizes are positive, so the -1 pair from the short
            // overload keeps the frame at its decoded size.
            if (frame != null && newHeight > 0 && newWidth > 0) {
                Bitmap temp = BitmapUtil.scaleCenterCrop(frame, newWidth, newHeight);
                // The uncropped frame is not returned, so its pixels are freed here.
                frame.recycle();
                frame = temp;
            }
        }
        catch (Exception exception) {
            // Any failure, including a missing file or an unreadable container, is logged and
            // turns into a null result.
            ServiceProvider.get(LoggingService.class).log(TAG, exception.toString());
            frame = null;
        }
        finally {
            // The decoders are created only after the stream opens, so when the stream is null
            // there is nothing to release.
            if (fileInputStream != null) {
                try {
                    // also frees the decoders when reading the frame failed
                    if (retriever != null) retriever.release();
                    if (mediaPlayer != null) mediaPlayer.release();
                    fileInputStream.close();
                }
                catch (IOException exception) {
                    // do nothing since no assets available anyway
                }
            }
        }

        return frame;
    }

    /**
     * Get absolute video duration in milliseconds.
     *
     * @param filePath path to file
     * @return duration in milliseconds, or -1 if it could not be read
     */
    public static int getDurationMs(@NonNull String filePath) {
        // Created before the try so the catch block can release it when reading fails.
        MediaPlayer mediaPlayer = new MediaPlayer();
        FileInputStream fileInputStream = null;

        int msTimeFrame = 0;

        try {
            fileInputStream = new FileInputStream(filePath);
            mediaPlayer.setDataSource(fileInputStream.getFD());
            mediaPlayer.prepare();
            msTimeFrame = mediaPlayer.getDuration();
            mediaPlayer.release();
        }
        catch (Exception exception) {
            // -1 signals that the file could not be opened or prepared.
            msTimeFrame = -1;
            mediaPlayer.release();
        }
        finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                }
                catch (IOException exception) {
                    // do nothing since no assets available anyway
                }
            }
        }

        return msTimeFrame;
    }

}
