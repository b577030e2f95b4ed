/*
 * Turns each API call into a LiveData that receives a single Resource. Each public method asks
 * ApiClient for a service, builds the call and hands it to load, which enqueues it at once. Every
 * call returns its own LiveData, so two requests never share a result and nothing is cached
 * between calls.
 */
package app.net

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.net.Resource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NetViewModel : ViewModel() {

    fun getHotTopList(): LiveData<Resource<List<SongInfo>>> = load(ApiClient.createService().hotTopList())

    fun recommendSongs(): LiveData<Resource<List<SongInfo>>> = load(ApiClient.createService().recommendSongs())

    fun singerList(): LiveData<Resource<LinkedHashMap<String, List<SingerListInfo>>>> =
        load(ApiClient.createService().singerList())

    fun singerSongs(singerId: Int?, page: Int, pageSize: Int): LiveData<Resource<List<SongInfo>>> =
        load(ApiClient.createService().singerSongs(singerId, page, pageSize))

    /** Posts the server's answer once, or code -1 with the error's message when the request fails. */
    private fun <T> load(call: Call<Resource<T>>): LiveData<Resource<T>> {
        // A new LiveData per request; observers attached to it see only this request's answer.
        val result = MutableLiveData<Resource<T>>()
        call.enqueue(object : Callback<Resource<T>> {
            override fun onResponse(call: Call<Resource<T>>, response: Response<Resource<T>>) {
                // A response with no parsed body, such as a 404, becomes Resource(-1, "HTTP 404");
                // postValue works from whatever thread runs the callback.
                result.postValue(response.body() ?: Resource(-1, "HTTP ${response.code()}"))
            }

            override fun onFailure(call: Call<Resource<T>>, t: Throwable) {
                result.postValue(Resource(-1, t.message))
            }
        })
        // Returned before the request finishes, so observers first see no value and then receive
        // the answer once it is posted.
        return result
    }
}
