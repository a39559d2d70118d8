// Stand-in for net.minecraft.util.RandomSource over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    double m_188500_();

    static RandomSource m_216327_() {
        Random random = new Random();
        return random::nextDouble;
    }
}
