/*
 * Plays a WAV file synchronously by copying it in 4 KB chunks from an audio stream into a source
 * line opened in the file's own format.
 */
package goby.util;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public class SoundUtil {

	/**
	 * Plays a WAV file through the default mixer and returns once it has played.
	 */
	public static void playWav(String file) throws Exception {
		AudioInputStream in = AudioSystem.getAudioInputStream(new File(file));
		AudioFormat format = in.getFormat();
		SourceDataLine line = (SourceDataLine) AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, format));
		line.open(format);
		line.start();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			line.write(buf, 0, n);
		}
		// drain blocks until the buffered audio has played; closing first would cut off the tail.
		line.drain();
		line.close();
		in.close();
	}
}
