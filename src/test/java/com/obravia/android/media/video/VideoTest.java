/*
 * Exercises the video helpers under Robolectric's media shadows: a real cache file is handed to
 * VideoUtils, while the player shadow supplies its duration and the metadata retriever shadow
 * supplies frames keyed by time in microseconds. Each frame has a different width, so every
 * assertion shows which time was picked. A second test checks that the video view reports start
 * and pause to its listener in call order.
 */
package com.obravia.android.media.video;

import android.app.Activity;
import android.graphics.Bitmap;

import com.obravia.android.media.video.views.ObraviaVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void videoUtilsGivesFramesAndTheDuration() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File video = new File(activity.getCacheDir(), "clip.mp4");
        // Three bytes are enough for the file to exist; its content is never decoded, because the
        // shadows answer by source name.
        Files.write(video.toPath(), new byte[] {1, 2, 3});
        // Robolectric's media shadows know a source by name: each descriptor of the file is "clip"
        DataSource.setFileDescriptorTransform((fd, offset) -> "clip");
        // Reports a duration of 1000 ms for any source; getDurationMs returns this, and the frame
        // times below are scaled from it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Frames at 0, 500000 and 1000000 microseconds are the start, half and full length of the
        // 1000 ms clip, and the widths 40, 60 and 80 identify them.
        ShadowMediaMetadataRetriever.addFrame("clip", 0, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame("clip", 500000, Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888));
        ShadowMediaMetadataRetriever.addFrame("clip", 1000000, Bitmap.createBitmap(80, 30, Bitmap.Config.ARGB_8888));

        assertEquals(40, VideoUtils.getFrameAt(video.getPath(), VideoUtils.FramePosition.START).getWidth());
        assertEquals(60, VideoUtils.getFrameAt(video.getPath(), VideoUtils.FramePosition.MIDDLE).getWidth());
        assertEquals(80, VideoUtils.getFrameAt(video.getPath(), VideoUtils.FramePosition.END).getWidth());
        // Asks for the middle frame at 20 by 10; only the resulting size is checked, not its
        // pixels.
        Bitmap cropped = VideoUtils.getFrameAt(video.getPath(), VideoUtils.FramePosition.MIDDLE, 20, 10);
        assertEquals(Arrays.asList(20, 10), Arrays.asList(cropped.getWidth(), cropped.getHeight()));
        assertEquals(1000, VideoUtils.getDurationMs(video.getPath()));

        // an hour long: its end is past an int of microseconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        // 3600000 ms is 3600000000 microseconds, above Integer.MAX_VALUE of 2147483647, so END
        // finds this frame only if that time is computed as a long.
        ShadowMediaMetadataRetriever.addFrame("clip", 3600000000L, Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888));
        assertEquals(90, VideoUtils.getFrameAt(video.getPath(), VideoUtils.FramePosition.END).getWidth());

        // This file is never written, so both helpers take their failure path: null for a frame
        // and -1 for the duration.
        String missing = new File(activity.getCacheDir(), "missing.mp4").getPath();
        assertNull(VideoUtils.getFrameAt(missing, VideoUtils.FramePosition.START));
        assertEquals(-1, VideoUtils.getDurationMs(missing));
    }

    @Test
    public void videoViewTellsItsListenerOfPlayAndPause() {
        ObraviaVideoView view = new ObraviaVideoView(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> events = new ArrayList<>();
        view.setPlayPauseListener(new ObraviaVideoView.PlayPauseListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }
        });
        // The listener must see the two calls in the same order they were made.
        view.start();
        view.pause();
        assertEquals(Arrays.asList("start", "pause"), events);
    }
}
