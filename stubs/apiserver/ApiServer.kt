// Stands in for the app's API server (not served): answers ApiService's four calls from api_data.json
// on a free local port, so runs and tests can point api.base.url at baseUrl.
package apiserver

import com.draranix.classicsmusic.bean.SingerListInfo
import com.draranix.classicsmusic.bean.SongInfo
import com.draranix.classicsmusic.net.Resource
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class ApiServer {
    private class Singer(val id: Int, val name: String, val letter: String, val cover: String, val coverId: Int, val songs: List<Int>)
    private class Data(val songs: List<SongInfo>, val singers: List<Singer>)

    private val gson = Gson()
    private val data = ApiServer::class.java.getResourceAsStream("api_data.json")!!.reader().use { gson.fromJson(it, Data::class.java) }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val body = gson.toJson(answer(exchange.requestURI.path, query)).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }

    private fun answer(path: String, query: Map<String, String>): Resource<Any> {
        if (query["appCode"].isNullOrEmpty()) return Resource(0, "appCode is required")
        val answer: Any = when (path) {
            "/songs/recommend" -> data.songs
            "/songs/hot" -> data.songs.sortedByDescending { it.viewCount }
            "/singers" -> data.singers.sortedBy { it.letter }
                .groupBy({ it.letter }, { SingerListInfo(it.id, it.name, it.songs.size, it.cover, it.coverId) })
            "/singer/songs" -> {
                val singer = data.singers.find { it.id.toString() == query["singerId"] }
                    ?: return Resource(0, "unknown singer")
                val page = query["page"]?.toIntOrNull() ?: 1
                val pageSize = query["pageSize"]?.toIntOrNull() ?: 20
                singer.songs.mapNotNull { id -> data.songs.find { it.songId == id } }.drop((page - 1) * pageSize).take(pageSize)
            }
            else -> return Resource(0, "unknown call $path")
        }
        return Resource(1, "ok", answer)
    }

    fun start() = server.start()

    fun stop() = server.stop(0)
}
