/*
 * Callbacks that SpeedTester and its sample task raise during one download test.
 */
package callback

import speed.SpeedResult

interface SpeedTestListener {
    fun onTestStart()
    fun onTestStop()
    fun onSpeedUpdate()
    fun onCompletion(result: SpeedResult?)
    fun onError()
}
