/*
 * Declares the song and singer endpoints as Retrofit calls relative to the base URL, each body
 * wrapped in Resource. A null singerId leaves that query parameter out; the LinkedHashMap keeps
 * the groups in the order Gson reads them.
 */
package app.net

import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.net.Resource
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiService {

    @GET("songs/hot")
    fun hotTopList(): Call<Resource<List<SongInfo>>>

    @GET("songs/recommend")
    fun recommendSongs(): Call<Resource<List<SongInfo>>>

    @GET("singers")
    fun singerList(): Call<Resource<LinkedHashMap<String, List<SingerListInfo>>>>

    @GET("singer/songs")
    fun singerSongs(
        @Query("singerId") singerId: Int?,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Call<Resource<List<SongInfo>>>
}
