package speed

import java.math.BigDecimal

/**
 * A measured speed, in bits per second.
 */
data class SpeedResult(val speed: BigDecimal)
