/*
 * Fetches a patch manifest over HTTP from the URL given at construction, parses it, and installs
 * it into the shared PatchWorkManager.patchData while holding that object's lock. run() does all
 * of this on the calling thread, and AndroidThunkJava_RetargetPatchVersion calls it directly. Each
 * failing step throws a PatchException carrying a PatchSystemErrorCode, which the outer catch
 * turns into the result. The finally block always closes the connection and calls
 * nativeOnPatchManifestUpdated exactly once, passing the code, the version and the manifest's file
 * names.
 */
package com.quarovik.patchsystem;

import com.epicgames.ue4.GameActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class PatchManifestUpdateWork implements Runnable {
    String url;

    PatchManifestUpdateWork(String url) {
        this.url = url;
    }

    public void run() {
        // Web to make patch_manifest update
        GameActivity.Log.c("PatchManifestUpdate: Request patch manifest!");

        // Stays "0" unless a manifest parses, so the native callback still gets a version string
        // when the update fails.
        String version = new String("0");

        PatchSystemErrorCode errCode = PatchSystemErrorCode.Success;
        // Filled only after a successful parse; on any failure the callback receives an empty
        // array.
        ArrayList<String> updatedFilenames = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            // Connect and per-read limits of 5000 ms each. A connect stall surfaces at
            // getResponseCode as E_Manifest_Request, and a read stall surfaces in the body loop as
            // E_Manifest_Parse.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");

            try {
                // getResponseCode sends the request. The catch folds any exception here into
                // E_Manifest_Request (4), including the one thrown just below for status 400 and
                // up, so a 404 ends the work with code 4.
                int responseCode = connection.getResponseCode();
                if (responseCode >= 400) {
                    GameActivity.Log.c("PatchManifestUpdate: " + responseCode + " Http error!");
                    throw new PatchException(PatchSystemErrorCode.E_Manifest_Request);   // failed to make patch_manifest update
                }
            } catch (Exception e) {
                throw new PatchException(PatchSystemErrorCode.E_Manifest_Request);   // failed to make patch_manifest update
            }

            GameActivity.Log.c("PatchManifestUpdate: Received patch manifest");

            // Any exception while reading or parsing, I/O included, becomes E_Manifest_Parse (5).
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    // readLine strips line terminators, so parse() receives the body's lines
                    // joined with no newlines.
                    sb.append(line);
                }

                // The manifest swap and the reads of its version and file names happen under the
                // same lock that AndroidThunkJava_StopAllWorks holds when it resets patchData.
                synchronized (PatchWorkManager.patchData) {
                    // A new manifest replaces the old one only once it parsed whole.
                    PatchManifest manifest = new PatchManifest();
                    manifest.parse(sb.toString());
                    PatchWorkManager.patchData.manifest = manifest;
                    version = PatchWorkManager.patchData.manifest.getVersion();
                    ArrayList<PatchManifest.FileInfo> files = PatchWorkManager.patchData.manifest.getFiles();
                    for (PatchManifest.FileInfo file : files) {
                        updatedFilenames.add(file.name);
                    }
                }
            } catch (Exception e) {
                throw new PatchException(PatchSystemErrorCode.E_Manifest_Parse);   // failed to make patch_manifest update
            }

            // Complete to make patch_manifest update
            GameActivity.Log.c("PatchManifestUpdate: Complete to update patch manifest to latest");
        } catch (PatchException e) {
            errCode = e.GetErrorCode();
        } catch (Exception e) {
            // Anything other than a PatchException, such as a MalformedURLException from an
            // unparseable URL, reports the generic Error code (1).
            errCode = PatchSystemErrorCode.Error;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Empty unless the manifest parsed, so native code always receives an array, never
            // null.
            String[] updatedFiles = updatedFilenames.toArray(new String[0]);
            nativeOnPatchManifestUpdated(errCode.getValue(), version, updatedFiles);
        }
    }

    native void nativeOnPatchManifestUpdated(int errorCode, String version, String[] updatedFilenames);
}
