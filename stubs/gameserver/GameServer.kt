// Stand-in for the cloud game's server (game details, remaining minutes, app update, log upload and
// the queue/device websocket), which is not rebuilt: a MockWebServer whose answers are computed
// from the requests and from what a test set.
package gameserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import javax.net.ServerSocketFactory
import okhttp3.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.mockwebserver.*
import okhttp3.mockwebserver.Dispatcher
import okio.Buffer

/** One file received by POST /log/upload: the remote folder, the file's name and its bytes. */
class Upload(val path: String?, val fileName: String?, val bytes: ByteArray)

/** The game server stand-in; tests set its state and read what it received. */
class GameServer {
    companion object {
        /** A remainTimesCode that makes /game/remainTimes answer HTTP 500 with an empty body. */
        const val REMAIN_TIMES_FAIL = Int.MIN_VALUE
    }

    private val server = MockWebServer()
    private val gson = GsonBuilder().serializeNulls().create()
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val minutes = ConcurrentHashMap<String, Int>()
    private val deviceIds = AtomicInteger(5001)
    private val sockets = CopyOnWriteArrayList<Socket>()
    private val rawSockets = CopyOnWriteArrayList<java.net.Socket>()
    private val _remainTimesRequests = CopyOnWriteArrayList<HttpUrl>()
    private val _uploads = CopyOnWriteArrayList<Upload>()
    private val _received = CopyOnWriteArrayList<String>()
    private val _socketRequests = CopyOnWriteArrayList<HttpUrl>()
    @Volatile private var update: Map<String, Any>? = null
    @Volatile private var apk: ByteArray? = null

    /** Code answered by /game/remainTimes instead of 200 (e.g. -1, -3, -4, -100, REMAIN_TIMES_FAIL); null answers normally. */
    @Volatile var remainTimesCode: Int? = null
    /** Queue position sent first when a socket opens; 0 assigns a device at once. */
    @Volatile var queueLength: Int = 0
    /** Time between queue messages, in milliseconds. */
    @Volatile var queueStepMillis: Long = 300
    /** Whether a device (1002) follows the queue by itself; false waits for assignDevice(). */
    @Volatile var autoAssign: Boolean = true

    /** Every /game/remainTimes request URL, in order. */
    val remainTimesRequests: List<HttpUrl> get() = _remainTimesRequests
    /** Every file received by /log/upload, in order. */
    val uploads: List<Upload> get() = _uploads
    /** Every text received on any socket, in order. */
    val received: List<String> get() = _received
    /** Every websocket upgrade request URL, in order. */
    val socketRequests: List<HttpUrl> get() = _socketRequests
    /** How many sockets are open now. */
    val openSockets: Int get() = sockets.size
    /** Base address, "http://127.0.0.1:<port>/"; valid after start(). */
    val url: String get() = "http://127.0.0.1:${server.port}/"

    /** Starts listening on 127.0.0.1 at a random port. */
    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
        // Keeps each accepted connection so failSockets() can drop them.
        server.serverSocketFactory = object : ServerSocketFactory() {
            override fun createServerSocket() = object : ServerSocket() {
                override fun accept() = java.net.Socket().also { implAccept(it); rawSockets.removeIf { s -> s.isClosed }; rawSockets.add(it) }
            }
            override fun createServerSocket(port: Int) = throw UnsupportedOperationException()
            override fun createServerSocket(port: Int, backlog: Int) = throw UnsupportedOperationException()
            override fun createServerSocket(port: Int, backlog: Int, address: InetAddress) = throw UnsupportedOperationException()
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** Points the app here by setting System property "playgame.server" to url. */
    fun pointAppHere() { System.setProperty("playgame.server", url) }

    /** Stops timed messages, drops the sockets and stops the server. */
    fun shutdown() {
        executor.shutdownNow()
        failSockets()
        server.shutdown()
    }

    /** Grants minutes to userId (null: requests without a userId); 0 by default. */
    fun grantMinutes(userId: String?, minutes: Int) { this.minutes[userId ?: ""] = minutes }

    /** Makes /app/checkUpdate offer one version whose apk /download/update.apk serves. */
    fun offerUpdate(packageName: String, versionCode: Int, versionName: String, content: String, forced: Boolean, apk: ByteArray) {
        this.apk = apk
        update = mapOf(
            "game_id" to 6369, "package_name" to packageName, "version_code" to versionCode,
            "version_name" to versionName, "update_content" to content,
            "app_update_mode" to (if (forced) 2 else 1), "download_url" to url + "download/update.apk"
        )
    }

    /** Makes /app/checkUpdate offer nothing again (an empty list). */
    fun withdrawUpdate() { update = null; apk = null }

    /** Sends a device assignment (1002) to every open socket. */
    fun assignDevice() = sockets.forEach { assign(it) }

    /** Sends {"code":code,"msg":msg} to every open socket. */
    fun send(code: Int, msg: String? = null) {
        val text = gson.toJson(mapOf("code" to code, "msg" to msg))
        sockets.forEach { it.ws.send(text) }
    }

    /** Sends a queue position {"code":2002,"data":{"order":order}} to every open socket. */
    fun sendPosition(order: Int) {
        val text = gson.toJson(mapOf("code" to 2002, "data" to mapOf("order" to order)))
        sockets.forEach { it.ws.send(text) }
    }

    /** Closes every open socket with code and reason. */
    fun closeSockets(code: Int = 1000, reason: String = "bye") {
        sockets.forEach { it.ws.close(code, reason) }
        sockets.clear()
    }

    /** Drops every connection (HTTP ones too) without a close frame, so the client sees a failure. */
    fun failSockets() {
        rawSockets.forEach { it.close() }
        rawSockets.clear()
        sockets.clear()
    }

    private fun minutesOf(userId: String?) = minutes[userId ?: ""] ?: 0

    private fun json(body: Any?, status: Int = 200) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    private fun answer(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val path = url.encodedPath
        return when {
            path == "/game/details" -> gameDetails(url)
            path == "/game/remainTimes" -> remainTimes(url)
            path.startsWith("/img/") && path.endsWith(".png") ->
                MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png(path.hashCode())))
            path == "/app/checkUpdate" -> json(mapOf("updateInfo" to listOfNotNull(update)))
            path == "/download/update.apk" -> apk?.let { download(request, it) } ?: json(mapOf("code" to 404, "msg" to "暂无更新包"), 404)
            path == "/log/upload" && request.method == "POST" -> upload(request)
            path == "/ws" -> MockResponse().withWebSocketUpgrade(SocketListener(url)).also { _socketRequests.add(url) }
            else -> json(mapOf("code" to 404, "msg" to "接口不存在"), 404)
        }
    }

    /** Serves the apk, or the byte range asked for (206, as download servers answer), at a network's pace. */
    private fun download(request: RecordedRequest, apk: ByteArray): MockResponse {
        val range = Regex("bytes=(\\d+)-(\\d*)").matchEntire(request.getHeader("Range") ?: "")
        val from = range?.groupValues?.get(1)?.toInt() ?: 0
        if (from >= apk.size) return MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */${apk.size}")
        val to = range?.groupValues?.get(2)?.toIntOrNull()?.coerceAtMost(apk.size - 1) ?: (apk.size - 1)
        val response = MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
            .setBody(Buffer().write(apk, from, to - from + 1)).throttleBody(32 * 1024L, 25, TimeUnit.MILLISECONDS)
        return if (range == null) response else response.setResponseCode(206).setHeader("Content-Range", "bytes $from-$to/${apk.size}")
    }

    private fun gameDetails(url: HttpUrl): MockResponse {
        val id = url.queryParameter("gameId")?.toIntOrNull()
            ?: return json(mapOf("code" to 404, "data" to null, "msg" to "游戏不存在"))
        return json(mapOf("code" to 200, "msg" to "ok", "data" to mapOf("gameName" to "云游戏$id", "gamePic1" to this.url + "img/icon.png",
            "gamePic2" to this.url + "img/cover.png", "cloudGameFreeTime" to 30, "linkedGame" to 0)))
    }

    private fun remainTimes(url: HttpUrl): MockResponse {
        _remainTimesRequests.add(url)
        return when (val code = remainTimesCode) {
            null -> json(mapOf("code" to 200, "msg" to "ok", "data" to mapOf("minutes" to minutesOf(url.queryParameter("userId")))))
            REMAIN_TIMES_FAIL -> MockResponse().setResponseCode(500)
            else -> json(mapOf("code" to code, "data" to null, "msg" to when (code) {
                -1 -> "登录信息无效，请重新登录"
                -3 -> "登录状态已过期，请重新登录"
                -4 -> "你的账号已注销，无法登录"
                -100 -> "登录已失效，请重新登录"
                else -> "请求失败（$code）"
            }))
        }
    }

    private fun upload(request: RecordedRequest): MockResponse {
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: return json(mapOf("code" to 400, "msg" to "不是多部分表单"), 400)
        var path: String? = null
        val files = mutableListOf<Pair<String?, ByteArray>>()
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: ""
                val name = Regex("(?:^|;)\\s*name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                when (name) {
                    "path" -> path = part.body.readUtf8()
                    "file" -> files.add(fileName to part.body.readByteArray())
                }
            }
        }
        files.forEach { _uploads.add(Upload(path, it.first, it.second)) }
        return json(mapOf("code" to 200, "msg" to "ok"))
    }

    private fun assign(socket: Socket) {
        socket.ws.send(gson.toJson(mapOf("code" to 1002, "data" to mapOf(
            "gameId" to socket.gameId, "coin" to 0, "deviceId" to deviceIds.getAndIncrement(),
            "remainTime" to minutesOf(socket.userId), "packageName" to "com.ld.game.demo", "gyro" to 0
        ))))
    }

    private fun later(step: Int, task: () -> Unit) {
        if (!executor.isShutdown) executor.schedule(task, queueStepMillis * step, TimeUnit.MILLISECONDS)
    }

    private class Socket(val ws: WebSocket, val userId: String?, val gameId: Int?)

    private inner class SocketListener(private val url: HttpUrl) : WebSocketListener() {
        private var socket: Socket? = null
        override fun onOpen(webSocket: WebSocket, response: Response) {
            val s = Socket(webSocket, url.queryParameter("userId"), url.queryParameter("gameId")?.toIntOrNull()).also { socket = it }
            sockets.add(s)
            // A user with no minutes left is told so (1103) and gets no queue and no device.
            if (minutesOf(s.userId) <= 0) {
                webSocket.send(gson.toJson(mapOf("code" to 1103, "msg" to "时长已用完")))
                return
            }
            val length = queueLength
            for (k in 0 until length) {
                later(k) { webSocket.send(gson.toJson(mapOf("code" to 2002, "data" to mapOf("order" to length - k)))) }
            }
            later(length) { if (autoAssign && s in sockets) assign(s) }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            _received.add(text)
            val code = runCatching { JsonParser.parseString(text).asJsonObject.get("code")?.asInt }.getOrNull()
            if (code == 2001) webSocket.send(gson.toJson(mapOf("code" to 2001, "msg" to "pong")))
            // A restart request (2005) is confirmed with 2005: the game restarts on a new device.
            if (code == 2005) webSocket.send(gson.toJson(mapOf("code" to 2005, "msg" to "游戏已重启")))
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            sockets.remove(socket)
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { sockets.remove(socket) }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { sockets.remove(socket) }
    }

    /** A 2x2 PNG of one colour chosen from seed. */
    private fun png(seed: Int): ByteArray {
        val pixels = ByteArrayOutputStream()
        DeflaterOutputStream(pixels).use { z ->
            repeat(2) { z.write(0); repeat(2) { z.write(seed shr 16); z.write(seed shr 8); z.write(seed) } }
        }
        val out = ByteArrayOutputStream()
        val data = DataOutputStream(out)
        data.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, body: ByteArray) {
            val crc = CRC32().apply { update(type.toByteArray()); update(body) }
            data.writeInt(body.size); data.write(type.toByteArray()); data.write(body); data.writeInt(crc.value.toInt())
        }
        chunk("IHDR", byteArrayOf(0, 0, 0, 2, 0, 0, 0, 2, 8, 2, 0, 0, 0))
        chunk("IDAT", pixels.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }
}
