package heartrate;

import java.util.function.ToDoubleFunction;

/**
 * Reads a frame's energy as a double.
 */
public final class EnergyExtractor implements ToDoubleFunction<Frame> {
    @Override
    public final double applyAsDouble(Frame frame) {
        return frame.energy;
    }
}
