/*
 * Records a short synthetic AVI clip with JavaCV, runs VideoUtils.convert on it and opens the
 * result with a grabber to check the container, the codec and that frames decode. The recorder is
 * closed before convert runs, so convert reads a finished file. The last step checks that an
 * output path inside a missing directory fails with FrameRecorder.Exception.
 */
package org.callera.tests;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameRecorder;
import org.callera.reformer.util.VideoUtils;
import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

class VideoUtilsTest {

    @Test
    void aClipBecomesAnH264Mp4() throws Exception {
        File dir = Files.createTempDirectory("video").toFile();
        File clip = new File(dir, "clip.avi");
        // Zero audio channels gives a video-only clip of 64 by 48 pixels.
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(clip, 64, 48, 0)) {
            recorder.setFormat("avi");
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
            recorder.setFrameRate(25);
            recorder.start();
            for (int i = 0; i < 20; i++) {
                Frame frame = new Frame(64, 48, Frame.DEPTH_UBYTE, 3);
                ByteBuffer pixels = (ByteBuffer) frame.image[0];
                while (pixels.hasRemaining()) {
                    // Every byte of frame i is i * 10, so the 20 frames differ in brightness, from
                    // 0 up to 190.
                    pixels.put((byte) (i * 10));
                }
                recorder.record(frame);
            }
        }
        File mp4 = new File(dir, "out.mp4");
        VideoUtils.convert(clip.getPath(), mp4.getPath());

        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(mp4)) {
            grabber.start();
            assertThat(grabber.getFormat()).contains("mp4");
            assertThat(grabber.getVideoCodecName()).isEqualTo("h264");
            int frames = 0;
            while (grabber.grabImage() != null) {
                frames++;
            }
            // Only a positive count is asserted, because conversion may change the number of
            // frames.
            assertThat(frames).isPositive();
        }
        assertThatThrownBy(() -> VideoUtils.convert(clip.getPath(), new File(dir, "missing/out.mp4").getPath()))
                .isInstanceOf(FrameRecorder.Exception.class);
    }
}
