package speed

/**
 * Ends the test when its time is up and reports the speed measured so far.
 */
class TimeoutTask(private val tester: SpeedTester) : Runnable {
    override fun run() {
        tester.engine.finish()
    }
}
