/*
 * Re-encodes a media file readable by FFmpeg into an MP4 file with H.264 video and AAC audio. The
 * grabber reads frames from the input, and the recorder copies size, bitrates and audio settings
 * from it. Both objects are closed whether the conversion succeeds or fails.
 */
package org.callera.reformer.util;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameRecorder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName VideoUtils
 * @Description FFmpeg依赖
 */
public final class VideoUtils {

    private static final Logger log = LoggerFactory.getLogger(VideoUtils.class);

    private VideoUtils() {
    }

    /**
     * 转码压缩
     * @param inputFile 输入文件
     * @param outputFile mp4
     * @throws Exception
     */
    public static void convert(String inputFile, String outputFile) throws Exception {
        log.info("===视频转码压缩开始===");
        // The grabber has to be started before its width, height and channel count are read on the
        // next lines.
        FFmpegFrameGrabber grabber = FFmpegFrameGrabber.createDefault(inputFile);
        FFmpegFrameRecorder recorder = null;
        try {
            grabber.start();
            recorder = new FFmpegFrameRecorder(outputFile, grabber.getImageWidth(), grabber.getImageHeight(), grabber.getAudioChannels());
            //mp4视频
            recorder.setFormat("mp4");
            // Frame rate and sample rate are fixed at 25 and 8000 for every input. Bitrates,
            // aspect ratio and audio options are copied from the source.
            recorder.setFrameRate(25);
            recorder.setSampleRate(8000);
            //H.264
            recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
            recorder.setVideoBitrate(grabber.getVideoBitrate());
            recorder.setAspectRatio(grabber.getAspectRatio());
            //YUV420P
            recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
            recorder.setVideoQuality(7);
            //aac音频
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
            recorder.setAudioBitrate(grabber.getAudioBitrate());
            recorder.setAudioOptions(grabber.getAudioOptions());
            recorder.start();
            // The loop ends when grabFrame returns null, which marks the end of the input. Video
            // and audio frames both pass through the same record call.
            while (true) {
                Frame capturedFrame = grabber.grabFrame();
                if (capturedFrame == null) {
                    break;
                }
                recorder.record(capturedFrame);
            }
            log.info("视频转码压缩完成");
        } catch (FrameRecorder.Exception e) {
            log.error("视频转码压缩异常==={}",e);
            throw e;
        } finally {
            // The recorder is closed before the grabber. Because close never throws, the grabber
            // is released even if closing the recorder fails.
            close(recorder);
            close(grabber);
        }
    }

    /**
     * Skips null, which happens when the recorder was never created. It logs a close failure and
     * does not rethrow it.
     */
    private static void close(AutoCloseable closed) {
        if (closed != null) {
            try {
                closed.close();
            } catch (Exception e) {
                log.info("closed.close异常" + e);
            }
        }
    }

}
