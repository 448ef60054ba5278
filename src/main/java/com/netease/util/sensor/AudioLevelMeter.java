/*
 * Samples microphone loudness through a MediaRecorder that discards its output, and turns each
 * sample into a level. start prepares and starts recording; update must then be called repeatedly
 * to read the peak since the previous call. getDecibel returns the last computed level, and stop
 * releases the recorder. The amplitudes array is shared state: slots 6 to 8 form a three-sample
 * ring of raw peaks, slot 0 holds their average, slot 2 that average in dBFS, and slot 5 the
 * scaled level.
 */
package com.netease.util.sensor;

import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.IOException;

public class AudioLevelMeter {

	/**
	 * Weight of each new peak in the exponential moving average kept in slot 1.
	 */
	private final static float avgBlend = 0.05f; // blend for new ampl avg

	private MediaRecorder recorder;

	private final float[] amplitudes = new float[9];
	private int historyIndex = 6;
	private float peakHold = 0.0f;
	private long startTime = -1;



	private void reset() {
		for (int i = 0; i < amplitudes.length; i++) {
			amplitudes[i] = 0.0f;
		}
		historyIndex = 6; // restart at the first history slot
		peakHold = 0.0f;
		startTime = SystemClock.uptimeMillis();
	}

	public void start(){
		reset();

		if(recorder == null) {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			// Output goes to /dev/null, so recording serves only to supply getMaxAmplitude and
			// writes no file.
			recorder.setOutputFile("/dev/null"); 
		}

		try {
			recorder.prepare();

			recorder.start();

			startTime = SystemClock.uptimeMillis();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// On IOException the recorder is released, so the next start builds a fresh one.
			stop();
		} 


	}


	public void stop(){
		if(recorder != null) {
			try {
				recorder.stop();
			}catch(Exception e) {
				e.printStackTrace();
			} finally {
				if(recorder != null) {
					recorder.release();
				}
			}
			recorder=null;
		}
		startTime = -1;
	}


	public void update() {

		// getMaxAmplitude reports the peak since its previous call. A 0, or having no recorder,
		// skips the sample and keeps the last level.
		int maxamp = recorder == null ? 0 : recorder.getMaxAmplitude();

		if (0 == maxamp) {
			return;
		}

		// move history up
		amplitudes[4] = amplitudes[historyIndex];
		// advance history index; slots from 6 on hold the history
		historyIndex++;
		// Wraps the index through 6, 7, 8 and back to 6.
		if (historyIndex >= amplitudes.length || historyIndex < 6) {
			historyIndex = 6;
		}
		amplitudes[historyIndex] = maxamp;

		// empty history slots count as the current amplitude
		float amplSum = 0.0f;
		// Empty slots count as the current peak. For example, slots 1000, 2000 (new) and 0 with a
		// peak of 2000 average to 5000 / 3, about 1667.
		for (int i = 6; i < amplitudes.length; i++) {
			float amplitude = amplitudes[i];
			if (amplitude == 0)
				amplitude = maxamp;
			amplSum += amplitude;
		}

		// Peak hold grows while clipping, decays otherwise
		if (maxamp >= Short.MAX_VALUE) {
			peakHold = (float) (peakHold + 6.1044921);
			amplitudes[1] += peakHold;
		} else {
			peakHold *= 0.8f;
		}

		amplitudes[0] = amplSum / (amplitudes.length - 6);
		amplitudes[1] = avgBlend * maxamp + (1.0f - avgBlend) * amplitudes[1];
		// Full scale is 32768, so an average of 3277 gives about -20 dBFS.
		amplitudes[2] = (float) (20.0 * Math.log10(amplitudes[0] / 32768.0f)); 
		if (amplitudes[1] > amplitudes[3]) {
			amplitudes[3] = amplitudes[1];
		}

		int mode = 1;
		// Mode 1 selects the 0 to 120 linear scale in computeLevel.
		amplitudes[5] = computeLevel(mode,amplitudes[2]);
	}


	/**
	 * Below -60 dBFS gives 0, and 0 or above gives full scale. Otherwise the amplitude is shifted
	 * so -60 dB maps to 0, then square-rooted. Mode 0 returns a percent of the 60 dB range; mode 1
	 * returns 120 times the linear value. For example, -20 dBFS gives sqrt((0.1 - 0.001) / 0.999),
	 * about 0.315, so about 37.8.
	 */
	private float computeLevel(int mode, float dbfs) {
		final int minDbfs = -60;
		float result = 0.0f;

		float linear = 0.0f;
		if (dbfs < minDbfs) {
			linear = 0.0f;
		} else if (dbfs >= 0.0f) {
			linear = 1.0f;
		} else {
			final float dbPower = 2.0f; // take this root for linear vol

			float offset = (float) Math.pow(10.0, 0.05f * minDbfs);
			linear = (float) Math.pow(
					((float) Math.pow(10.0, 0.05f * dbfs) - offset) 
					* (1.0f / (1.0f - offset)),
					1.0 / dbPower);
		}

		// clip db value for other than the linear case
		if (dbfs < minDbfs) {
			dbfs = minDbfs;
		} 


		if (mode == 0) {
			float dbRange = -minDbfs;
			result = (dbfs + dbRange) / dbRange * 100.0f;
		} else if (mode == 1) {
			final float linScale = 40.0f * 3f;
			result = linScale * linear;
		}

		return result;
	}

	/**
	 * The level from the last update that saw a non-zero peak, or 0 before any.
	 */
	public float getDecibel() {
		return amplitudes[5];
	}

	
}
