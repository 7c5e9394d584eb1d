package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brivofen.fly.wifi.adver.NetSpeedBean

class NetworkTestViewModel : ViewModel() {
    /** The ping rows, posted once every ping has finished. */
    val pingResultData = MutableLiveData<MutableList<NetSpeedBean>>()
}
