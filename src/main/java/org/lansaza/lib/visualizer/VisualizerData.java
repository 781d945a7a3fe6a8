package org.lansaza.lib.visualizer;

/**
 * One capture of the audio spectrum: the FFT magnitudes, read as levels of a number of bars.
 */
public class VisualizerData implements VisualizerSource {
    private final double[] magnitudes;

    public VisualizerData(byte[] fft) {
        // Byte pairs are the real and imaginary parts of each frequency bin; bin 0 is DC only.
        int bins = fft == null ? 0 : fft.length / 2;
        magnitudes = new double[bins];
        for (int i = 1; i < bins; i++) {
            magnitudes[i] = Math.min(1d, Math.hypot(fft[2 * i], fft[2 * i + 1]) / 128d);
        }
    }

    /**
     * The mean level (0 to 1) of bar index out of bars, the bins split evenly between the bars.
     */
    @Override
    public double getLevel(int index, int bars) {
        if (bars <= 0 || index < 0 || index >= bars || magnitudes.length == 0) {
            return 0;
        }
        int from = magnitudes.length * index / bars;
        int to = Math.max(from + 1, magnitudes.length * (index + 1) / bars);
        double sum = 0;
        for (int i = from; i < to && i < magnitudes.length; i++) {
            sum += magnitudes[i];
        }
        return sum / (to - from);
    }
}
