/*
 * Downloads chunks from bundle files with HTTP range requests, using one coordinator thread, a
 * pool of workers and a speed meter. Callers queue chunk ids with EnqueueChunkReuqest and get a
 * future for each chunk. When this thread is started, its run groups queued ids into batches of
 * byte ranges within one bundle and passes them to the workers through readyBatches. Workers fetch
 * each batch, parse single or multipart responses and complete the matching futures. bufferedBytes
 * counts batched bytes until RemoveChunkFromDownloadBuffer releases them, and StopDownload shuts
 * down the workers and the meter.
 */
package com.quarovik.patchsystem;

import com.epicgames.ue4.GameActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ChunkDownloader extends Thread
{
    /**
     * One caller's wait for a chunk: the future receives the chunk bytes, and size is the amount
     * RemoveChunkFromDownloadBuffer subtracts from bufferedBytes when the chunk is released.
     */
    class PendingRequest
    {
        CompletableFuture<byte[]> future = null;
        int size = 0;
    }
    /**
     * Chunk ids in request order; the coordinator drains them from the head, so this order decides
     * which chunks can share a batch.
     */
    ConcurrentLinkedQueue<Long> pendingChunkIds = new ConcurrentLinkedQueue<>();
    /**
     * Futures keyed by chunk id, shared by callers, the coordinator and the workers; every access
     * in this class is inside synchronized(requestsById).
     */
    HashMap<Long, PendingRequest> requestsById = new HashMap<>();

    /**
     * One HTTP request: ascending, non-overlapping ranges in a single bundle, with chunkIds at
     * index i matching ranges at index i, and totalSize the sum of their lengths.
     */
    class DownloadBatch
    {
        int bundleId = -1;
        ArrayList<IntegerRange> ranges = new ArrayList<>();
        int totalSize = 0;
        ArrayList<Long> chunkIds = new ArrayList<>();
    }
    ConcurrentLinkedQueue<DownloadBatch> readyBatches = new ConcurrentLinkedQueue<>();

    /**
     * Bytes batched and not yet released; the coordinator adds each batch's totalSize and stalls
     * while this reaches the limit.
     */
    AtomicInteger bufferedBytes = new AtomicInteger(0);
    String baseUrl;
    class WorkerThread extends Thread
    {
        ChunkDownloader owner;

        WorkerThread(String name, ChunkDownloader downloader)
        {
            super(name);
            owner = downloader;
        }
        public void run()
        {
            DownloadBatch batch = null;
            try
            {
                // Polls for work every 10 ms; the loop is left through an interrupt during a sleep
                // or through a failure that used up its retries.
                while (true)
                {
                    batch = owner.readyBatches.poll();
                    if (batch == null)
                    {
                        Thread.sleep(10);
                        continue;
                    }
                    // Several ranges make the server answer with multipart/byteranges; a single
                    // range comes back as a plain body with a Content-Range header.
                    boolean isMultipart = false;
                    if (batch.ranges.size() > 1)
                    {
                        isMultipart = true;
                    }
                    String url = baseUrl + "/bundles/" + String.format("%d.bundle", batch.bundleId);
                    StringBuilder rangeString = new StringBuilder();
                    // For ranges 0-65535 and 65536-131071 this builds "bytes=0-65535,
                    // 65536-131071"; offsets are inclusive, as in HTTP byte ranges.
                    for (IntegerRange range: batch.ranges)
                    {
                        if (rangeString.length() == 0)
                        {
                            rangeString.append(String.format("bytes=%d-%d", range.startOffset, range.endOffset));
                        }
                        else
                        {
                            rangeString.append(String.format(", %d-%d", range.startOffset, range.endOffset));
                        }
                    }
                    int downloadId = downloadCounter.incrementAndGet();
                    GameActivity.Log.c("[PatchSystem] Download ID:" + downloadId + " " + url + " " + batch.ranges.get(0).startOffset + "..." + batch.ranges.get(batch.ranges.size() - 1).endOffset);
                    // Up to 51 attempts (tryCount 0 through 50), each on a fresh connection with 5
                    // s connect and read timeouts, and a 1 s pause after each failure.
                    for (int HTTP_RETRY_COUNT = 50, tryCount = 0; tryCount <= HTTP_RETRY_COUNT; ++tryCount)
                    {
                        HttpURLConnection urlConnection = null;
                        InputStream stream = null;
                        try
                        {
                            int read = 0;
                            byte[] data = null;

                            URL fileUrl = new URL(url);
                            urlConnection = (HttpURLConnection) fileUrl.openConnection();
                            urlConnection.setConnectTimeout(5000);
                            urlConnection.setReadTimeout(5000);
                            urlConnection.setRequestMethod("GET");
                            urlConnection.setRequestProperty("Range", rangeString.toString());
                            urlConnection.setDoInput(true);

                            int responseCode = urlConnection.getResponseCode();
                            int contentLength = urlConnection.getContentLength();
                            String contentType = urlConnection.getHeaderField("Content-Type");
                            // Any status from 200 to 206 passes here; the content-type and range
                            // checks below decide whether the body is usable.
                            if (!(200 <= responseCode && responseCode <= 206))
                            {
                                throw new PatchException("HTTP Req fail response code " + responseCode, PatchSystemErrorCode.E_DownloadChunk);
                            }

                            stream = urlConnection.getInputStream();
                            GameActivity.Log.c("[PatchSystem] Received ID:" + downloadId);
                            if (isMultipart)
                            {
                                if (!contentType.startsWith("multipart/byteranges"))
                                {
                                    throw new PatchException("HTTP Res is not valid content type " + contentType, PatchSystemErrorCode.E_DownloadChunk);
                                }
                                String boundaryKey = "boundary=";
                                int position = contentType.lastIndexOf(boundaryKey);
                                if (position == -1)
                                {
                                    throw new PatchException("Fail to find multipart boundray " + contentType, PatchSystemErrorCode.E_DownloadChunk);
                                }
                                // The boundary is the rest of the header after its last
                                // "boundary=" text.
                                String boundary = contentType.substring(position + boundaryKey.length(), contentType.length());
                                MultiPartParser parser = new MultiPartParser();
                                ArrayList<MultiPartParser.Part> parts = parser.Parse(stream, boundary);
                                synchronized (requestsById)
                                {
                                    // Parts are matched to chunks by position, so the server must
                                    // return them in the requested order. A mismatch throws, and
                                    // the whole batch is retried. Futures completed before the
                                    // mismatch keep their value, because completing a
                                    // CompletableFuture that is already done has no effect.
                                    for (int ii = 0; ii < batch.chunkIds.size(); ++ii)
                                    {
                                        MultiPartParser.Part part = parts.get(ii);
                                        // check whether the range is matched
                                        if (part.range.startOffset != batch.ranges.get(ii).startOffset ||
                                                part.range.endOffset != batch.ranges.get(ii).endOffset)
                                        {
                                            throw new PatchException("Fail to verify multipart data about range", PatchSystemErrorCode.E_DownloadChunk);
                                        }
                                        long chunkId = batch.chunkIds.get(ii);
                                        PendingRequest request = requestsById.get(chunkId);
                                        // Trigger callback
                                        if (request != null)
                                        {
                                            request.future.complete(part.data);
                                        }
                                    }
                                }
                                // Counts the whole response length, part headers and boundaries
                                // included, toward the speed meter.
                                downloadedBytes.addAndGet(contentLength);
                            }
                            else
                            {
                                if (!(contentType.startsWith("binary/octet-stream") || contentType.startsWith("application/octet-stream")))
                                {
                                    throw new PatchException("HTTP Res is not valid content type " + contentType, PatchSystemErrorCode.E_DownloadChunk);
                                }
                                String contentRange = urlConnection.getHeaderField("Content-Range");
                                String rangePrefix = String.format("bytes %d-%d", batch.ranges.get(0).startOffset, batch.ranges.get(0).endOffset);
                                // Content-Range must begin with "bytes start-end" for the
                                // requested range; the total-size suffix after it is not checked.
                                if (!contentRange.startsWith(rangePrefix))
                                {
                                    throw new PatchException("HTTP Res is not valid content range", PatchSystemErrorCode.E_DownloadChunk);
                                }
                                if (batch.ranges.size() != 1)
                                {
                                    throw new PatchException("HTTP reponse is not multipart but number of request range is not one", PatchSystemErrorCode.E_DownloadChunk);
                                }
                                int requestSize = batch.ranges.get(0).Length();
                                data = new byte[requestSize];
                                int totalReadBytes = 0;
                                // read may return fewer bytes than asked, so this loops until the
                                // array is full or the stream ends; a short body fails the attempt
                                // and it is retried.
                                while (true)
                                {
                                    read = stream.read(data, totalReadBytes, requestSize - totalReadBytes);
                                    if (read == -1)
                                    {
                                        break;
                                    }
                                    totalReadBytes += read;
                                    if (totalReadBytes >= requestSize)
                                    {
                                        break;
                                    }
                                }
                                if (totalReadBytes != requestSize)
                                {
                                    throw new PatchException(PatchSystemErrorCode.E_DownloadChunk);
                                }
                                synchronized (requestsById)
                                {
                                    // With a single range the batch holds one chunk, which
                                    // receives the whole array.
                                    for (int ii = 0; ii < batch.chunkIds.size(); ++ii)
                                    {
                                        long chunkId = batch.chunkIds.get(ii);
                                        PendingRequest request = requestsById.get(chunkId);
                                        if (request != null)
                                        {
                                            request.future.complete(data);
                                        }
                                    }
                                }
                                downloadedBytes.addAndGet(requestSize);
                            }
                            stream.close();
                            urlConnection.disconnect();

                            // Success leaves the retry loop, and the worker goes back to polling.
                            break;
                        }
                        catch (Exception e)
                        {
                            GameActivity.Log.i("[PatchSystem] Fail to download ID:" + downloadId + " " + e.getMessage());
                            // After the last attempt the exception reaches the outer handler,
                            // which ends this worker.
                            if (tryCount == HTTP_RETRY_COUNT)
                            {
                                throw e;
                            }
                            GameActivity.Log.c("[PatchSystem] Retry ID:" + downloadId + " TryCount:" + tryCount);
                            // An interrupt during this pause ends the worker through the
                            // InterruptedException handler.
                            Thread.sleep(1000);
                        }
                        finally
                        {
                            if (stream != null)
                            {
                                try
                                {
                                    stream.close();
                                }
                                catch (Exception closeException)
                                {
                                }
                            }
                            if (urlConnection != null)
                            {
                                urlConnection.disconnect();
                            }
                        }
                    }
                }

            }
            catch (InterruptedException interruptException)
            {
            }
            catch (Exception e)
            {
                // The worker thread ends here. Chunks of the failed batch fail, and every other
                // pending request also fails and is dropped from the map.
                GameActivity.Log.c("[PatchSystem] Fail to download of task. " + e.getMessage());
                // The download is failed
                if (batch != null)
                {
                    synchronized (requestsById)
                    {
                        for (long chunkId : batch.chunkIds)
                        {
                            PendingRequest request = requestsById.get(chunkId);
                            if (request != null && request.future.isDone() == false)
                            {
                                request.future.completeExceptionally(new PatchException(PatchSystemErrorCode.E_DownloadChunk));
                            }
                        }
                        for (PendingRequest request : requestsById.values())
                        {
                            if (request.future.isDone() == false)
                            {
                                request.future.completeExceptionally(new PatchException(PatchSystemErrorCode.E_DownloadChunk));
                            }
                        }
                        requestsById.clear();
                    }
                    // Emptying both queues ends the coordinator's loop and leaves the other
                    // workers nothing to poll. This worker does not restart.
                    owner.pendingChunkIds.clear();
                    owner.readyBatches.clear();
                    owner.bufferedBytes.set(0);
                }
            }
            GameActivity.Log.c("[PatchSystem] End download thread");
        }
    }

    /**
     * Running total of received bytes, reset by run and sampled by the speed meter.
     */
    AtomicLong downloadedBytes = new AtomicLong(0);
    class SpeedMeterThread extends Thread
    {
        ChunkDownloader owner = null;
        SpeedMeterThread(String name, ChunkDownloader downloader)
        {
            super(name);
            owner = downloader;
        }

        long lastBytes = 0;
        long lastTimeMillis = 0;
        public void run()
        {
            lastTimeMillis = System.currentTimeMillis();
            lastBytes = 0;
            // Reads the clock without sleeping and publishes a rate once at least 1000 ms have
            // passed; an interrupt ends the loop and resets the published rate to 0.
            while (isInterrupted() == false)
            {
                long currentTimeMillis = System.currentTimeMillis();
                long timeInterval = currentTimeMillis - lastTimeMillis;
                if (timeInterval >= 1000)
                {
                    long currentTotalSize = owner.downloadedBytes.get();
                    // Example: 3,000,000 new bytes over 1500 ms gives 3,000,000 / 1.5 = 2,000,000
                    // bytes per second.
                    double bytesPerSecond = (currentTotalSize - lastBytes) / (timeInterval / 1000.0);
                    PatchWorkManager.downloadBytesPerSecond.set((int)bytesPerSecond);
                    lastBytes = currentTotalSize;
                    lastTimeMillis = currentTimeMillis;
                }
            }
            PatchWorkManager.downloadBytesPerSecond.set(0);
        }
    };

    WorkerThread[] workers;
    SpeedMeterThread speedMeter;
    /**
     * Static, so download IDs in the log keep increasing across ChunkDownloader instances.
     */
    static AtomicInteger downloadCounter = new AtomicInteger();

    /**
     * Sets the worker count. With MAX_HTTP_REQ_SIZE it also sets the buffered-bytes limit: 8 * 4
     * MiB = 32 MiB by default.
     */
    public static int MAX_PARALLEL_HTTP_REQ = 8;
    public static long MAX_HTTP_REQ_SIZE = 4 * 1024 * 1024;

    /**
     * Only creates the threads; nothing runs until this thread is started. The worker count is
     * read from MAX_PARALLEL_HTTP_REQ at construction time.
     */
    public ChunkDownloader(String baseUrl)
    {
        this.baseUrl = baseUrl;
        workers = new WorkerThread[MAX_PARALLEL_HTTP_REQ];
        for (int ii = 0; ii < MAX_PARALLEL_HTTP_REQ; ++ii)
        {
            workers[ii] = new WorkerThread("DownloadWorker-" + ii, this);
        }
        speedMeter = new SpeedMeterThread("DownloadSpeedMeasure", this);
    }
    /**
     * Queues the id and registers a future for it. The id needs bundle info in
     * PatchWorkManager.patchData.manifest, or the coordinator stops batching when it reaches that
     * id.
     */
    public PendingRequest EnqueueChunkReuqest(long chunkId, int size)
    {
        pendingChunkIds.offer(chunkId);
        PendingRequest request = new PendingRequest();
        request.size = size;
        request.future = new CompletableFuture<>();
        synchronized (requestsById)
        {
            requestsById.put(chunkId, request);
        }
        return request;
    }

    /**
     * Releases chunks the caller has consumed. For each id still registered, it subtracts the
     * request's size from bufferedBytes and drops the request, which lets the coordinator resume
     * once the total falls below the limit. Ids that are not registered are skipped, so releasing
     * an id twice subtracts only once. Returns the remaining buffered count.
     */
    public int RemoveChunkFromDownloadBuffer(Set<Long> chunkIds)
    {
        int totalSize = bufferedBytes.get();
        synchronized (requestsById)
        {
            for (Long id : chunkIds)
            {
                PendingRequest request = requestsById.get(id);
                if (request == null)
                {
                    continue;
                }
                totalSize = bufferedBytes.addAndGet(-request.size);
                requestsById.remove(id);
            }
        }
        return totalSize;
    }

    /**
     * Interrupts and joins the workers one at a time, then the speed meter. This does not stop the
     * coordinator thread.
     */
    public void StopDownload()
    {
        GameActivity.Log.c("[PatchSystem] Stop download");
        try
        {
            for (WorkerThread thread: workers)
            {
                thread.interrupt();
                thread.join();
            }
            speedMeter.interrupt();
            speedMeter.join();
            // Runs only after every thread has been joined; queued batches and registered requests
            // are then discarded and the byte count reset.
            readyBatches.clear();
            synchronized (requestsById)
            {
                requestsById.clear();
            }
            bufferedBytes.set(0);
        }
        catch (Exception e)
        {
            // If a join is interrupted, the meter is still told to stop, so its published rate
            // returns to 0.
            speedMeter.interrupt();
        }
    }

    /**
     * Starts the meter and workers, then turns queued ids into batches until the queue is empty.
     * Ids must therefore be queued before this thread starts, or later ones are never batched. The
     * workers and meter keep running after this loop ends, until StopDownload.
     */
    @Override
    public void run()
    {
        try
        {
            bufferedBytes.set(0);
            downloadedBytes.set(0);
            speedMeter.start();
            for (int ii = 0; ii < workers.length; ++ii)
            {
                workers[ii].start();
            }
            GameActivity.Log.c("[PatchSystem] Start download thread");
            while (pendingChunkIds.isEmpty() == false)
            {
                boolean canStore = true;
                // While buffered bytes are at or above the limit, waits in 1 s steps for
                // RemoveChunkFromDownloadBuffer to release some; an interrupt ends the wait and
                // the loop.
                if (bufferedBytes.get() >= (MAX_PARALLEL_HTTP_REQ * MAX_HTTP_REQ_SIZE))
                {
                    canStore = false;
                }
                while (canStore == false && Thread.currentThread().isInterrupted() == false)
                {
                    GameActivity.Log.c("[PatchSystem] Wait for buffer size");
                    Thread.sleep(1000);
                    if (bufferedBytes.get() >= (MAX_PARALLEL_HTTP_REQ * MAX_HTTP_REQ_SIZE))
                    {
                        canStore = false;
                        continue;
                    }
                    canStore = true;
                }
                if (Thread.currentThread().isInterrupted())
                {
                    break;
                }
                // Build next batch
                {
                    // A batch always takes the head chunk first, even when that range alone is
                    // larger than MAX_HTTP_REQ_SIZE.
                    DownloadBatch batch = new DownloadBatch();
                    {
                        Long chunkId = null;
                        chunkId = pendingChunkIds.poll();
                        if (chunkId == null)
                        {
                            break;
                        }
                        PatchManifest.ChunkBundleLocation bundleInfo = PatchWorkManager.patchData.manifest.FindChunkBundleInfo(chunkId);
                        if (bundleInfo == null)
                        {
                            throw new PatchException("Chunk " + chunkId + " doesn't have bundle info", PatchSystemErrorCode.E_DownloadChunk);
                        }
                        batch.bundleId = bundleInfo.bundleId;
                        // Ranges are inclusive, so 0-65535 counts as 65536 bytes.
                        batch.totalSize = bundleInfo.range.endOffset - bundleInfo.range.startOffset + 1;
                        batch.ranges.add(new IntegerRange(bundleInfo.range.startOffset, bundleInfo.range.endOffset));
                        batch.chunkIds.add(chunkId);
                    }
                    // Later chunks join while they are in the same bundle, start after the last
                    // range and keep the total within MAX_HTTP_REQ_SIZE. The first chunk that
                    // fails a test ends the batch. Example: bundle 3 ranges 0-65535 and
                    // 65536-131071 form one 131072-byte batch, and a following chunk in bundle 4
                    // starts a new batch.
                    while (pendingChunkIds.isEmpty() == false)
                    {
                        Long chunkId = null;
                        // peek rather than poll, so a chunk that does not fit stays at the head
                        // for the next batch.
                        chunkId = pendingChunkIds.peek();
                        if (chunkId == null)
                        {
                            break;
                        }
                        PatchManifest.ChunkBundleLocation bundleInfo = PatchWorkManager.patchData.manifest.FindChunkBundleInfo(chunkId);
                        if (bundleInfo == null)
                        {
                            throw new PatchException("Chunk " + chunkId + " doesn't have bundle info", PatchSystemErrorCode.E_DownloadChunk);
                        }
                        int bundleSize = bundleInfo.range.endOffset - bundleInfo.range.startOffset + 1;
                        boolean sizeCondition = ((bundleSize + batch.totalSize) <= MAX_HTTP_REQ_SIZE);
                        boolean bundleCondition = (batch.bundleId == bundleInfo.bundleId);
                        boolean rangeCondition = (batch.ranges.get(batch.ranges.size() - 1).endOffset < bundleInfo.range.startOffset);
                        if (sizeCondition && bundleCondition && rangeCondition)
                        {
                            pendingChunkIds.poll();
                            batch.totalSize += bundleSize;
                            batch.ranges.add(new IntegerRange(bundleInfo.range.startOffset, bundleInfo.range.endOffset));
                            batch.chunkIds.add(chunkId);
                        }
                        else
                        {
                            break;
                        }
                    }
                    // Counted before hand-off, so the limit check includes the batch as soon as it
                    // is queued.
                    bufferedBytes.addAndGet(batch.totalSize);
                    readyBatches.offer(batch);
                }
            }
        }
        catch (PatchException e)
        {
            // A chunk without bundle info ends batching here; ids still in the queue stay
            // unbatched.
            GameActivity.Log.c("[PatchSystem] Fail to enqueue download request");
        }
        catch (InterruptedException interruptException)
        {
        }
    }
}
