/*
 * Asks the update server which packages to download for the given local versions, prepares the
 * local channel directories, and passes the resulting package list down the task chain. configure
 * must run before invoke, because checkUpdate reads the config, custom params, target channels,
 * callback and group name that it stores. checkUpdate fetches the package map through
 * fetchPackageList, which builds the body with buildCheckRequest. It then drops packages that are
 * already on disk, flattens the lists, and holds the loaded local packages while the chain runs.
 * Afterwards it releases them and starts version cleanup. statisticModel is filled while the
 * request is built and sent; fetchPackageList reports it on failure and checkUpdate reports it on
 * success.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.task;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.ProcessorCallback;
import com.bytedance.sdk.openadsdk.preload.geckox.loader.LoadedPackage;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.i.HttpResponse;
import com.bytedance.sdk.openadsdk.preload.geckox.model.CheckRequestBodyModel;
import com.bytedance.sdk.openadsdk.preload.geckox.model.Common;
import com.bytedance.sdk.openadsdk.preload.geckox.model.ComponentModel;
import com.bytedance.sdk.openadsdk.preload.geckox.model.Response;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.StatisticReporter;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticInfo;
import com.bytedance.sdk.openadsdk.preload.geckox.update.PackageUpdater;
import com.bytedance.sdk.openadsdk.preload.geckox.update.VersionCleaner;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.DeviceUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils2;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ThreadPools;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.json.NetworkClient;
import com.bytedance.sdk.openadsdk.preload.a.c.TypeToken;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateChecker extends Invocation<Map<String, List<Pair<String, Long>>>, List<UpdatePackage>> {


    /**
     * Wraps any exception thrown while sending the request or reading the reply, including the
     * non-200 status check. This lets callers tell a transport failure apart from the parse and
     * server-status failures below.
     */
    public static class NetworkRequestException extends RuntimeException {
        NetworkRequestException(String message, Throwable cause) {
            super(message, cause);

        }
    }

    public static class ResponseParseException extends RuntimeException {
        ResponseParseException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    public static class ServerStatusException extends RuntimeException {
        ServerStatusException(String message) {
            super(message);
        }
    }

    private GeckoConfig environment;
    private Map<String, Map<String, Object>> customParams;
    private Map<String, List<CheckRequestBodyModel.TargetChannel>> targetChannelMap;
    private String groupName;
    private ProcessorCallback listener2;
    private StatisticInfo statisticModel = new StatisticInfo();

    /**
     * Arguments are read by position: config, custom params, target channels per access key,
     * callback, group name. Fewer than five arguments fail on the array index, and an argument of
     * the wrong type fails at its cast.
     */
    @Override
    protected void configure(Object... args) {
        super.configure(args);
        this.environment = (GeckoConfig) args[0];
        this.customParams = (Map<String, Map<String, Object>>) args[1];
        this.targetChannelMap = (Map<String, List<CheckRequestBodyModel.TargetChannel>>) args[2];
        this.listener2 = (ProcessorCallback) args[3];
        this.groupName = (String) args[4];
    }


    @Override
    public Object invoke(TaskChain<List<UpdatePackage>> chain, Map<String, List<Pair<String, Long>>> in) throws Throwable {
        return checkUpdate(chain, in);
    }

    /**
     * Exceptions from fetchPackageList reach the caller, so the chain never runs when the check
     * itself fails. Errors from loading local packages or from later chain steps are only logged,
     * and the method then returns null.
     */
    public Object checkUpdate(TaskChain<List<UpdatePackage>> chain, Map<String, List<Pair<String, Long>>> in)
            throws Throwable {

        GeckoLogger.debug(
                StringDecoder.decode(""),
                StringDecoder.decode(""), in);
        // 调用接口, 获取更新
        Map<String, List<UpdatePackage>> packages = fetchPackageList(in);

        // 上报获取接口统计
        StatisticReporter.report(environment, statisticModel);
        // 处理服务端版本低于本地版本的包
        removeUpToDatePackages(packages);
        // 将多个 access key 的 package 合并到一个 packages 列表里
        List<UpdatePackage> allPackages = new ArrayList<>();
        for (Map.Entry<String, List<UpdatePackage>> entry : packages.entrySet()) {
            allPackages.addAll(entry.getValue());
        }

        // 进行下载更新流程
        Object result = null;
        // This stays null if loadLocalPackages throws before returning, and releaseLoadedPackages
        // treats null as nothing to release.
        List<Pair<String, LoadedPackage>> loadedPackages = null;
        // The finally block releases whatever was loaded on every way out of this try, including
        // when the chain throws.
        try {
            // This must run before proceed. It filters allPackages in place, keeping only packages
            // whose local package loaded, and it has already sent success or failure callbacks for
            // the channels it dropped.
            loadedPackages = loadLocalPackages(allPackages);
            result = chain.proceed(allPackages);
        } catch (Throwable t) {
            GeckoLogger.error(StringDecoder.decode(""),
                    StringDecoder.decode(""), t);
        } finally {
            // 释放掉资源文件
            releaseLoadedPackages(loadedPackages);
            GeckoLogger.debug(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }
        // 更新完成后清理历史版本
        cleanPackageDirs(allPackages);
        return result;
    }

    /**
     * Runs on the list as loadLocalPackages left it, so only channels that went down the chain get
     * VersionCleaner.cleanAsync on their <directory>/<accessKey>/<channel> path. A channel that
     * resolveChannelDir rejects is logged and skipped, and a null or empty list does nothing.
     */
    private void cleanPackageDirs(List<UpdatePackage> allPackages) {
        if (allPackages == null || allPackages.isEmpty()) {
            return;
        }
        for (UpdatePackage p : allPackages) {
            File parentDir = new File(environment.getDirectory(), p.getAccessKey());
            File packageDir;
            try {
                packageDir = resolveChannelDir(parentDir, p.getChannel());
            } catch (IOException e) {
                GeckoLogger.error(StringDecoder.decode(""),
                        StringDecoder.decode(""), e);
                continue;
            }
            String dirs = packageDir.getAbsolutePath();
            VersionCleaner.cleanAsync(dirs);
        }
    }

    /**
     * Keeps the channel directory inside parentDir by checking that its canonical path starts with
     * parentDir's canonical path plus a separator. For parent /data/k, channel "web" gives
     * /data/k/web and passes. Channel "../x" resolves to /data/x and "." resolves to /data/k
     * itself, which lacks the trailing separator, so both throw, as does a null channel.
     */
    private static File resolveChannelDir(File parentDir, String channel) throws IOException {
        if (channel == null) {
            throw new IOException("invalid channel: null");
        }
        File dir = new File(parentDir, channel);
        String base = parentDir.getCanonicalPath() + File.separator;
        if (!dir.getCanonicalPath().startsWith(base)) {
            throw new IOException("invalid channel: " + channel);
        }
        return dir;
    }

    /**
     * Each release has its own try, so one failing package does not stop the rest from being
     * released.
     */
    private void releaseLoadedPackages(List<Pair<String, LoadedPackage>> loadedPackages) {
        if (loadedPackages == null) {
            return;
        }
        for (Pair<String, LoadedPackage> pair : loadedPackages) {
            try {
                pair.second.release();
            } catch (Exception e) {
                GeckoLogger.error(StringDecoder.decode(""),
                        StringDecoder.decode(""), e);
            }
        }
    }

    /**
     * For null or empty input, returns an immutable empty list and leaves the input untouched.
     * Otherwise it creates each package's channel directory, replacing a plain file of that name,
     * and loads a LoadedPackage from a fixed file inside it. A package that loads is kept and
     * paired with its channel. A null load reports the channel as successful and drops it, and any
     * exception reports failure and drops it.
     */
    private List<Pair<String, LoadedPackage>> loadLocalPackages(List<UpdatePackage> allPackages) {
        if (allPackages == null || allPackages.isEmpty()) {
            return Collections.emptyList();
        }

        List<Pair<String, LoadedPackage>> loaded = new ArrayList<>();
        List<UpdatePackage> validPackages = new ArrayList<>();
        for (UpdatePackage p : allPackages) {
            try {
                File parentDir = new File(environment.getDirectory(), p.getAccessKey());
                File packageDir = resolveChannelDir(parentDir, p.getChannel());
                if (packageDir.isFile()) {
                    FileUtils2.delete(packageDir);
                }
                // mkdirs returns false when the directory already exists, so the isDirectory check
                // keeps that case from counting as an error.
                if (!packageDir.mkdirs() && !packageDir.isDirectory()) {
                    GeckoLogger.debug(StringDecoder.decode(""),
                            StringDecoder.decode(""), packageDir.getAbsolutePath());
                    throw new RuntimeException(StringDecoder.decode("") + packageDir.getAbsolutePath());
                }
                LoadedPackage loadedPackage = LoadedPackage.load(
                        packageDir.getAbsolutePath() + File.separator + StringDecoder.decode(""));
                if (loadedPackage != null) {
                    loaded.add(new Pair<>(p.getChannel(), loadedPackage));
                    validPackages.add(p);
                } else {
                    notifyChannelSuccess(listener2, p.getChannel());
                }
            } catch (Exception e) {
                GeckoLogger.error(StringDecoder.decode(""),
                        StringDecoder.decode(""), e);
                notifyChannelFailure(p.getChannel(), listener2, e);
            }
        }
        // allPackages is replaced in place because checkUpdate hands this same list to the chain
        // and to cleanPackageDirs.
        allPackages.clear();
        allPackages.addAll(validPackages);
        return loaded;
    }

    /**
     * Callback errors are logged and swallowed so a failing listener cannot abort the loop in
     * loadLocalPackages; a null listener is skipped.
     */
    private void notifyChannelSuccess(ProcessorCallback listener, String channel) {
        if (listener == null) {
            return;
        }
        try {
            listener.onChannelSuccess(channel);
        } catch (Throwable t) {
            GeckoLogger.debug(StringDecoder.decode(""),
                    StringDecoder.decode(""), t);
        }
    }

    /**
     * Same guard as notifyChannelSuccess, but here the channel comes first and the listener
     * second.
     */
    private void notifyChannelFailure(String channel, ProcessorCallback listener, Exception e) {
        if (listener == null) {
            return;
        }
        try {
            listener.onChannelFailure(channel, e);
        } catch (Throwable t) {
            GeckoLogger.debug(StringDecoder.decode(""),
                    StringDecoder.decode(""), t);
        }
    }

    /**
     * Only packages whose server version is below the local one are handled here; equal or newer
     * server versions stay in the list. For example, local 5 with server 3 goes to
     * removeOutdatedVersions, while local 3 with server 5 is left alone.
     */
    private void removeUpToDatePackages(Map<String, List<UpdatePackage>> packages) {
        for (Map.Entry<String, List<UpdatePackage>> entry : packages.entrySet()) {
            Iterator<UpdatePackage> iterator = entry.getValue().iterator();
            while (iterator.hasNext()) {
                UpdatePackage p = iterator.next();
                long localVersion = p.getLocalVersion();
                long latestVersion = p.getVersion();
                if (latestVersion >= localVersion) {
                    continue;
                }
                removeOutdatedVersions(iterator, p, localVersion, latestVersion);
            }
        }
    }

    /**
     * Rolls a channel back to the server version. Among subdirectories whose names parse as a
     * long, those above latestVersion are renamed and then deleted on the shared executor. One
     * equal to latestVersion removes the package through the caller's iterator. With server 3 and
     * directories 3, 4 and 5, directories 4 and 5 are deleted and the package is dropped; with no
     * directory 3, the package stays in the list.
     */
    private void removeOutdatedVersions(Iterator<UpdatePackage> iterator, UpdatePackage p, long localVersion, long latestVersion) {
        GeckoLogger.debug(
                StringDecoder.decode(""),
                p.getChannel(),
                StringDecoder.decode(""), localVersion,
                StringDecoder.decode(""), latestVersion);

        File rootPath;
        try {
            rootPath = resolveChannelDir(new File(environment.getDirectory(), p.getAccessKey()), p.getChannel());
        } catch (IOException e) {
            GeckoLogger.error(StringDecoder.decode(""),
                    StringDecoder.decode(""), e);
            return;
        }
        // listFiles returns null when rootPath is missing or is not a directory, and that ends the
        // method early below.
        File[] versions = rootPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        if (versions == null || versions.length == 0) {
            return;
        }

        for (File version : versions) {
            long ver;
            try {
                ver = Long.parseLong(version.getName());
            } catch (Exception e) {
                // 忽略非法文件名
                continue;
            }

            if (ver > latestVersion) {
                final File renamed = new File(version.getParent(), version.getName() + StringDecoder.decode(""));
                version.renameTo(renamed);

                ThreadPools.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils2.delete(renamed);
                    }
                });
            } else if (ver == latestVersion) {
                iterator.remove();
            }
        }
    }

    /**
     * Sends the check request and returns packages grouped by access key. Each failure path
     * reports the statistics itself and throws one of the three exception types above, setting the
     * statistic message where it has one. Status 2000 and an empty package map both return an
     * empty map after PackageUpdater.reportStatistics.
     */
    private Map<String, List<UpdatePackage>> fetchPackageList(Map<String, List<Pair<String, Long>>> in) throws Exception {

        String body = buildCheckRequest(in);
        String host = environment.getHost();
        String api = StringDecoder.decode("");

        final String url = StringDecoder.decode("") + host + api;
        String response;
        try {
            statisticModel.networkType = NetworkUtils.getNetworkType(environment.getContext());
            HttpResponse resp = environment.getStrategy().doPost(url, body);
            statisticModel.httpCode = resp.code;
            statisticModel.message = resp.message;
            statisticModel.headers = StatisticInfo.toHeaderString(resp.headers);
            // Only HTTP 200 counts as success. A 304 or 500 throws here, and the catch below wraps
            // it as NetworkRequestException after the statistics are reported.
            if (resp.code != 200) {
                throw new NetworkErrorException(StringDecoder.decode("") +
                        resp.code + StringDecoder.decode("") + url);
            }
            response = resp.body;
            GeckoLogger.debug(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""), response);
        } catch (Exception e) {
            StatisticReporter.report(environment, statisticModel);
            throw new NetworkRequestException(StringDecoder.decode("") + url +
                    StringDecoder.decode("") + e.getMessage(), e);
        }

        Response<ComponentModel> model;

        try {
            // An anonymous TypeToken subclass keeps the generic type Response<ComponentModel> for
            // the parser.
            Type type = new TypeToken<Response<ComponentModel>>() {
            }.b();
            model = NetworkClient.getInstance().getGson().fromJson(response, type);
        } catch (Exception e) {
            statisticModel.message = StringDecoder.decode("") + e.getMessage();
            StatisticReporter.report(environment, statisticModel);
            throw new ResponseParseException(StringDecoder.decode("") + response +
                    StringDecoder.decode("") + e.getMessage(), e);
        }

        // Status 0 carries data to apply, status 2000 returns an empty map without error, and any
        // other status throws with that status in the message.
        if (model.status == 0) {
            if (model.data == null) {
                String errMsg = StringDecoder.decode("");
                statisticModel.message = errMsg;
                StatisticReporter.report(environment, statisticModel);
                throw new ServerStatusException(errMsg);
            }

            // Universal strategies are applied before the package map is checked, so they take
            // effect even when no package is returned.
            PackageUpdater.applyComponents(environment.getContext(),
                    model.data.getUniversalStrategies(), environment.getDirectory(),listener2);

            Map<String, List<UpdatePackage>> packages = model.data.getPackages();
            if (packages == null || packages.isEmpty()) {
                PackageUpdater.reportStatistics(environment);
                return new HashMap<>();
            }

            // Only access keys listed in the config are annotated. Each of their packages gets its
            // key and the local version the caller sent for its channel, which
            // removeUpToDatePackages compares later.
            List<String> channels = environment.getChannels();
            for (String access : channels) {
                List<UpdatePackage> list = packages.get(access);
                if (list != null && !list.isEmpty()) {
                    for (UpdatePackage p : list) {
                        p.setAccessKey(access);
                        p.setLocalVersion(findLocalVersion(in.get(access), p.getChannel()));
                    }
                }
            }
            return packages;
        } else if (model.status == 2000) {
            PackageUpdater.reportStatistics(environment);
            return new HashMap<>();
        } else {
            String errMsg = StringDecoder.decode("") + model.status;
            statisticModel.message = errMsg;
            StatisticReporter.report(environment, statisticModel);
            throw new ServerStatusException(errMsg);
        }
    }

    /**
     * A linear scan where the first matching channel wins, and a channel missing from the list
     * gives 0. With [("a",3),("b",7)], channel "b" returns 7 and "c" returns 0.
     */
    private long findLocalVersion(List<Pair<String, Long>> localVersions, String channel) {
        for (Pair<String, Long> ver : localVersions) {
            if (ver.first.equals(channel)) {
                return ver.second;
            }
        }
        return 0;
    }

    /**
     * Builds the request body from common app and device fields, local versions keyed by access
     * key and then channel, one deployment group per configured access key, and custom params when
     * they are set. The statistic model's local, deployments and custom fields are taken from the
     * same maps, so the report matches what was sent.
     */
    private String buildCheckRequest(Map<String, List<Pair<String, Long>>> in) {
        CheckRequestBodyModel model = new CheckRequestBodyModel();
        Context context = environment.getContext();
        model.setCommon(new Common(environment.getAppVersion(), environment.getDeviceId(), environment.getAccessKey(),
                DeviceUtils.getDeviceInfo(context),
                NetworkUtils.getNetworkType(context), environment.getAppKey(), environment.getChannel()));

        Map<String, Map<String, CheckRequestBodyModel.LocalChannel>> channelToPackages = new HashMap<>();
        for (Map.Entry<String, List<Pair<String, Long>>> entry : in.entrySet()) {
            Map<String, CheckRequestBodyModel.LocalChannel> localChannels = new HashMap<>();
            for (Pair<String, Long> pair : entry.getValue()) {
                CheckRequestBodyModel.LocalChannel local = new CheckRequestBodyModel.LocalChannel();
                local.localVersion = pair.second;
                // A channel listed twice under one access key keeps only its last version, because
                // put replaces the earlier entry.
                localChannels.put(pair.first, local);
            }
            channelToPackages.put(entry.getKey(), localChannels);
        }
        statisticModel.local = NetworkClient.getInstance().getGson().a(channelToPackages);
        model.setLocal(channelToPackages);

        Map<String, Object> deployments = new HashMap<>();
        for (String access : environment.getChannels()) {
            CheckRequestBodyModel.Group group = new CheckRequestBodyModel.Group();
            group.groupName = groupName;
            // Target channels are copied into a new list only when this access key has a non-empty
            // entry; otherwise this method never sets group.targetChannels.
            if (targetChannelMap != null && !targetChannelMap.isEmpty()) {
                List<CheckRequestBodyModel.TargetChannel> targetChannels = targetChannelMap.get(access);
                if (targetChannels != null && !targetChannels.isEmpty()) {
                    group.targetChannels = new ArrayList<>();
                    group.targetChannels.addAll(targetChannels);
                }
            }
            deployments.put(access, group);
        }
        statisticModel.deployments = NetworkClient.getInstance().getGson().a(deployments);
        model.setDeployments(deployments);

        if (customParams != null) {
            statisticModel.custom = NetworkClient.getInstance().getGson().a(customParams);
            model.setCustom(customParams);
        }
        return NetworkClient.getInstance().getGson().a(model);
    }

}
