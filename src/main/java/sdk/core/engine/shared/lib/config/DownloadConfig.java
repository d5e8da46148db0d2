package sdk.core.engine.shared.lib.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sdk.core.engine.shared.lib.test.speed.TransferTask;
import sdk.data.agent.core.common.config.SdkConfig;

/**
 * The speed test's settings, read from the configuration's speed test JSON (SdkConfig.speedConfig);
 * a missing value keeps the default here. SpeedTestMeasurement.start hands them on as: ulMin the
 * bytes an automatic download reads, ulMax its connections; chunkMin the bytes an automatic upload
 * sends, chunkMax its connections; in a manual test dlMin/dlMax (cellular/Wi-Fi) the download's and
 * upload's bytes and pingMin/pingMax the upload's connections; downloadChunkCount the latency probes
 * per server, uploadChunks.size() the servers probed at most.
 */
public class DownloadConfig {
    public int dlMin = 2000000;
    public int dlMax = 10000000;
    public int ulMin = 2000000;
    public int ulMax = 3;
    public int pingMin = 1;
    public int pingMax = 2;
    public int chunkMin = 1000000;
    public int chunkMax = 1;
    public int downloadChunkCount = 3;
    public List<Integer> uploadChunks = new ArrayList<>();
    /** Server name to base URL ("http://host:port/"); none by default, so nothing is measured. */
    public Map<String, String> servers = new LinkedHashMap<>();
    /** Body size the download asks of the server, bytes. */
    public long downloadSize = 25000000L;
    /** A transfer phase ends this long after its first byte, ms. */
    public long downloadTimeLimit = 10000L;
    /**
     * The upload phase ends this long after its first byte, ms.
     */
    public long uploadTimeLimit = 10000L;
    /** A server answering within this is taken without comparing latencies, ms. */
    public long latencyThreshold = 50L;

    public static DownloadConfig fromConfig(SdkConfig config) {
        JSONObject json = config.getSpeedConfig();
        DownloadConfig downloadConfig = new DownloadConfig();
        // optInt keeps the default when a key is missing or its value is not a number.
        downloadConfig.dlMin = json.optInt("dlMin", downloadConfig.dlMin);
        downloadConfig.dlMax = json.optInt("dlMax", downloadConfig.dlMax);
        downloadConfig.ulMin = json.optInt("ulMin", downloadConfig.ulMin);
        downloadConfig.ulMax = json.optInt("ulMax", downloadConfig.ulMax);
        downloadConfig.pingMin = json.optInt("pingMin", downloadConfig.pingMin);
        downloadConfig.pingMax = json.optInt("pingMax", downloadConfig.pingMax);
        downloadConfig.chunkMin = json.optInt("chunkMin", downloadConfig.chunkMin);
        downloadConfig.chunkMax = json.optInt("chunkMax", downloadConfig.chunkMax);
        downloadConfig.downloadChunkCount = json.optInt("downloadChunkCount", downloadConfig.downloadChunkCount);
        // Without uploadChunks the list holds chunkMin once, so one server is probed. An empty
        // array probes none, and the run ends in the latency phase.
        JSONArray chunks = json.optJSONArray("uploadChunks");
        if (chunks == null) {
            downloadConfig.uploadChunks.add(downloadConfig.chunkMin);
        } else {
            for (int i = 0; i < chunks.length(); i++) {
                // A non-numeric entry still adds 0, so it still counts toward the servers probed.
                downloadConfig.uploadChunks.add(chunks.optInt(i));
            }
        }
        JSONObject servers = json.optJSONObject("servers");
        if (servers != null) {
            // The map keeps the order keys() gives, and LatencyTask probes servers in that order.
            for (Iterator<String> names = servers.keys(); names.hasNext(); ) {
                String name = names.next();
                downloadConfig.servers.put(name, servers.optString(name));
            }
        }
        downloadConfig.downloadSize = json.optLong("downloadSize", downloadConfig.downloadSize);
        downloadConfig.downloadTimeLimit = json.optLong("downloadTimeLimit", downloadConfig.downloadTimeLimit);
        downloadConfig.uploadTimeLimit = json.optLong("uploadTimeLimit", downloadConfig.uploadTimeLimit);
        downloadConfig.latencyThreshold = json.optLong("latencyThreshold", downloadConfig.latencyThreshold);
        return downloadConfig;
    }

    /**
     * The server's URL of a phase: "download?size=" with the body size, "upload", "latency"; an
     * unknown server gives its name alone, which does not open.
     */
    public String buildUrl(String serverName, TransferTask.TransferPhase phase) {
        String base = servers.get(serverName);
        if (base == null) {
            return serverName;
        }
        switch (phase) {
            case DOWNLOAD:
                return base + "download?size=" + downloadSize;
            case UPLOAD:
                return base + "upload";
            // LATENCY takes this branch.
            default:
                return base + "latency";
        }
    }

    /**
     * LATENCY falls back to the download limit.
     */
    public long timeLimit(TransferTask.TransferPhase phase) {
        return phase == TransferTask.TransferPhase.UPLOAD ? uploadTimeLimit : downloadTimeLimit;
    }
}
