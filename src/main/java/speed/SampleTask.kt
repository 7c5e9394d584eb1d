package speed

/**
 * One periodic sample: tells the listeners that the test is progressing.
 */
class SampleTask(private val tester: SpeedTester) : Runnable {
    override fun run() {
        tester.listeners.forEach { it.onSpeedUpdate() }
    }
}
