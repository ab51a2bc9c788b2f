/*
 * Cuts a time range out of a video by copying its encoded samples from MediaExtractor into a new
 * MP4 MediaMuxer, with no re-encoding. Every source track is selected and mapped to a muxer track.
 */
package com.bratevel.media.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 视频裁剪：不重新编码，把 startMs 到 endMs 之间的音视频帧拷进一个新的 mp4。
 */
public class ClipMediaUtil {

	/**
	 * Writes the clip into targetDirectory and returns its path.
	 */
	public static String clipVideo(String srcPath, String targetDirectory, long startMs, long endMs) throws Exception {
		String outPath = targetDirectory + File.separator + System.currentTimeMillis() + ".mp4";
		FileUtil.creatFile(outPath);
		MediaExtractor extractor = new MediaExtractor();
		MediaMuxer muxer = null;
		try {
			extractor.setDataSource(srcPath);
			muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			int trackCount = extractor.getTrackCount();
			int[] trackMap = new int[trackCount];
			// The buffer size is the largest sample size any track declares, and at least 1 MiB.
			int maxSize = 1024 * 1024;
			for (int i = 0; i < trackCount; i++) {
				MediaFormat format = extractor.getTrackFormat(i);
				extractor.selectTrack(i);
				trackMap[i] = muxer.addTrack(format);
				if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
					maxSize = Math.max(maxSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
				}
			}
			ByteBuffer buffer = ByteBuffer.allocate(maxSize);
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			// Seeks to the sync sample at or before startMs, and the first sample time found
			// becomes output time zero. For example, with startMs 5000 and that sample at 4.2 s, a
			// sample at 4.5 s is written at 300000 us.
			extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
			long baseUs = extractor.getSampleTime();
			muxer.start();
			while (true) {
				info.size = extractor.readSampleData(buffer, 0);
				long time = extractor.getSampleTime();
				// Stops at the end of the stream (negative size) or at the first sample after
				// endMs.
				if (info.size < 0 || time > endMs * 1000) {
					break;
				}
				info.offset = 0;
				info.presentationTimeUs = time - baseUs;
				info.flags = extractor.getSampleFlags();
				// Samples timed before baseUs are dropped, so no negative timestamp reaches the
				// muxer.
				if (info.presentationTimeUs >= 0) {
					muxer.writeSampleData(trackMap[extractor.getSampleTrackIndex()], buffer, info);
				}
				extractor.advance();
			}
			muxer.stop();
		} finally {
			extractor.release();
			if (muxer != null) {
				muxer.release();
			}
		}
		return outPath;
	}
}
