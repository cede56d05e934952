/*
 * Builds the update task chain in this order: a directory size step, the update check, a package
 * fetch, a branch table chosen through PackageTypeResolver, and a final PairEmitTask. Each of the
 * three branches is a PatchUpdateTask table holding two route lists, and each is followed by a
 * Terminal route. The listener helpers wrap a ProcessorCallback so that chain events on chosen
 * steps become callback calls such as onCheckSuccess, onBegin, onTaskFailure or onChannelSuccess.
 * Every helper returns null when no callback is given. The listeners read values from the chain
 * after the steps they watch have run, so route order decides what they can see.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.pipeline;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.ChainFactory;
import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.chain.Route;
import com.bytedance.sdk.openadsdk.preload.chain.RouteTable;
import com.bytedance.sdk.openadsdk.preload.chain.TaskChain;
import com.bytedance.sdk.openadsdk.preload.chain.Terminal;
import com.bytedance.sdk.openadsdk.preload.chain.processor.ProcessorBinding;
import com.bytedance.sdk.openadsdk.preload.chain.processor.ProcessorFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.GeckoConfig;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.ProcessorCallback;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.ProcessorRegistry;
import com.bytedance.sdk.openadsdk.preload.geckox.model.CheckRequestBodyModel;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.task.DirectorySizeTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.FullPackageUrlTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.PackageFetchTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.PackageTypeResolver;
import com.bytedance.sdk.openadsdk.preload.geckox.task.PairEmitTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.PatchUpdateTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.PatchUrlTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.UpdateChecker;
import com.bytedance.sdk.openadsdk.preload.geckox.task.stage.step.BufferDownloadTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.stage.step.BufferVerifyTask;
import com.bytedance.sdk.openadsdk.preload.geckox.task.stage.step.VersionDirRenameTask;
import com.bytedance.sdk.openadsdk.preload.geckox.update.pipeline.FullPackageVerifyTask;
import com.bytedance.sdk.openadsdk.preload.geckox.update.pipeline.PatchApplyTask;
import com.bytedance.sdk.openadsdk.preload.geckox.update.pipeline.PatchDownloadTask;
import com.bytedance.sdk.openadsdk.preload.geckox.update.pipeline.PatchVerifyTask;
import com.bytedance.sdk.openadsdk.preload.geckox.update.pipeline.VersionRenameTask;
import com.bytedance.sdk.openadsdk.preload.geckox.update.full.FullPackageDownloader;
import com.bytedance.sdk.openadsdk.preload.geckox.update.full.FullPackageMover;
import com.bytedance.sdk.openadsdk.preload.geckox.update.full.FullPackageUnzipper;
import com.bytedance.sdk.openadsdk.preload.geckox.update.full.FullPackageVerifier;
import com.bytedance.sdk.openadsdk.preload.geckox.update.apply.PackageApplier;
import com.bytedance.sdk.openadsdk.preload.geckox.update.apply.PatchApplier;
import com.bytedance.sdk.openadsdk.preload.geckox.update.apply.PatchDownloader;
import com.bytedance.sdk.openadsdk.preload.geckox.update.apply.PatchMover;
import com.bytedance.sdk.openadsdk.preload.geckox.update.apply.PatchPackageVerifier;
import com.bytedance.sdk.openadsdk.preload.geckox.update.apply.PatchVerifier;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdatePipelineFactory {
    /**
     * Routes are added in run order. checkListener, channelListener and downloadListener read
     * values produced by UpdateChecker, PackageFetchTask and PairEmitTask, so those steps must
     * stay where they are.
     */
    public static TaskChain<Object> buildPipeline(ProcessorCallback listener, File rootDir,
                                                  GeckoConfig config,
                                                  ProcessorRegistry defaultFactory,
                                                  Map<String, Map<String, Object>> variables,
                                                  Map<String, List<CheckRequestBodyModel.TargetChannel>> channels,
                                                  String accessKey) {
        List<Route> routes = new ArrayList<>();
        // Receives the root directory and the preload channel list. Its callback comes only from
        // the registry, with no ProcessorCallback attached.
        routes.add(Route.RouteBuilder.create()
                .setTarget(DirectorySizeTask.class)
                .setArgs(rootDir, config.getPreloadChannels())
                        .setCallback(defaultFactory.get(DirectorySizeTask.class))
                        .build());
        // The check step gets both the user listener (through checkListener) and the registry
        // callback, joined in one ProcessorBinding. accessKey, the variables map and the channels
        // map are its arguments.
        routes.add(Route.RouteBuilder.create()
                .setTarget(UpdateChecker.class)
                .setArgs(config, variables, channels, listener, accessKey)
                .setCallback(new ProcessorBinding(checkListener(listener), defaultFactory.get(UpdateChecker.class)))
                .build());
        // Gets the config's IO executor as its argument. Only channelListener is attached, so a
        // failure here is reported against the fetched package's channel.
        routes.add(Route.RouteBuilder.create()
                .setTarget(PackageFetchTask.class)
                .setArgs(config.getIoExecutor())
                .setCallback(channelListener(listener)).build());

        // Branch table keyed by decoded names and built around PackageTypeResolver. Each branch's
        // stage is followed by a Terminal route.
        RouteTable.RegistryBuilder builder = new RouteTable.RegistryBuilder();
        builder.route(StringDecoder.decode(""))
                .addRoute(buildPatchStage(listener, rootDir, config, defaultFactory))
                .addRoute(Route.RouteBuilder.create().setTarget(Terminal.class).build());
        builder.route(StringDecoder.decode(""))
                .addRoute(buildCheckStage(listener, rootDir, config, defaultFactory))
                .addRoute(Route.RouteBuilder.create().setTarget(Terminal.class).build());
        builder.route(StringDecoder.decode(""))
                .addRoute(buildCleanupStage(listener, rootDir, config, defaultFactory))
                .addRoute(Route.RouteBuilder.create().setTarget(Terminal.class).build());
        routes.add(builder.build(PackageTypeResolver.class));
        // Final step. On success, downloadListener passes its String and Long pair to
        // onChannelSuccess.
        routes.add(Route.RouteBuilder.create().setTarget(PairEmitTask.class)
                .setCallback(downloadListener(listener))
                .build());

        return ChainFactory.create(routes, null);
    }

    /**
     * Builds two branches under a PatchUpdateTask table. buildFullStage downloads, applies and
     * checks a patch. buildDownloadStage fetches a full package into a buffer.
     */
    private static Route buildCheckStage(ProcessorCallback cb, File root, GeckoConfig config, ProcessorRegistry register) {
        RouteTable.RegistryBuilder builder = new RouteTable.RegistryBuilder();
        builder.route(StringDecoder.decode("")).addRoutes(buildFullStage(cb, root, config, register));
        builder.route(StringDecoder.decode("")).addRoutes(buildDownloadStage(cb, root, config, register));
        return builder.build(PatchUpdateTask.class);
    }

    /**
     * Full-package path through a buffer: resolve the URL, download into a buffer, verify it, then
     * rename the version directory. fullListener on the download reports begin, end and task
     * failure, and patchListener on the rename reports start and failure.
     */
    private static List<Route> buildDownloadStage(ProcessorCallback cb, File root, GeckoConfig config, ProcessorRegistry register) {
        List<Route> routes = new ArrayList<>();
        routes.add(Route.RouteBuilder.create().setTarget(FullPackageUrlTask.class).
                build());
        routes.add(Route.RouteBuilder.create().setTarget(BufferDownloadTask.class)
                .setArgs(config, root)
                .setCallback(new ProcessorBinding(fullListener(cb), register.get(BufferDownloadTask.class))).
                build());
        routes.add(Route.RouteBuilder.create().setTarget(BufferVerifyTask.class)
                .setCallback(new ProcessorBinding(stepListener(cb), register.get(BufferVerifyTask.class)))
                .build());

        // The rename closes the buffered path. It binds patchListener together with the registry
        // callback.
        routes.add(Route.RouteBuilder.create().setTarget(VersionDirRenameTask.class).
                setCallback(new ProcessorBinding(patchListener(cb), register.get(VersionDirRenameTask.class)))
                .build());
        return routes;
    }

    /**
     * Patch path: resolve the patch URL, download the patch, verify it, apply it, verify the
     * resulting full package, then rename the version. The steps between the download and the
     * rename report only failures, through stepListener.
     */
    private static List<Route> buildFullStage(ProcessorCallback cb, File root, GeckoConfig config, ProcessorRegistry register) {
        List<Route> routes = new ArrayList<>();
        routes.add(Route.RouteBuilder.create().setTarget(PatchUrlTask.class).
                build());
        routes.add(Route.RouteBuilder.create().setTarget(PatchDownloadTask.class)
                .setArgs(config, root)
                .setCallback(new ProcessorBinding(fullListener(cb), register.get(PatchDownloadTask.class))).
                build());
        routes.add(Route.RouteBuilder.create().setTarget(PatchVerifyTask.class)
                .setCallback(new ProcessorBinding(stepListener(cb), register.get(PatchVerifyTask.class)))
                .build());
        // Apply is the only step here besides the download that receives config as an argument.
        routes.add(Route.RouteBuilder.create().setTarget(PatchApplyTask.class).
                setArgs(config).
                setCallback(new ProcessorBinding(stepListener(cb), register.get(PatchApplyTask.class)))
                .build());
        routes.add(Route.RouteBuilder.create().setTarget(FullPackageVerifyTask.class)
                .setCallback(new ProcessorBinding(stepListener(cb), register.get(FullPackageVerifyTask.class)))
                .build());
        routes.add(Route.RouteBuilder.create().setTarget(VersionRenameTask.class).
                setCallback(new ProcessorBinding(patchListener(cb), register.get(VersionRenameTask.class))).
                build());
        return routes;
    }

    /**
     * Same shape as buildCheckStage, but the two branches come from buildVerifyStage (a patch
     * path) and buildUnzipStage (a full zip path).
     */
    private static Route buildPatchStage(ProcessorCallback cb, File root, GeckoConfig config, ProcessorRegistry register) {
        RouteTable.RegistryBuilder builder = new RouteTable.RegistryBuilder();
        builder.route(StringDecoder.decode("")).addRoutes(buildVerifyStage(cb, root, config, register));
        builder.route(StringDecoder.decode("")).addRoutes(buildUnzipStage(cb, root, config, register));
        return builder.build(PatchUpdateTask.class);
    }

    /**
     * Full zip path: resolve the URL, download with config and root, verify the package, unzip it,
     * then move it into place.
     */
    private static List<Route> buildUnzipStage(ProcessorCallback cb, File root,
                                               GeckoConfig config, ProcessorRegistry register) {
        List<Route> routes = new ArrayList<>();
        routes.add(Route.RouteBuilder.create().setTarget(FullPackageUrlTask.class).
                build());
        routes.add(Route.RouteBuilder.create().setTarget(FullPackageDownloader.class)
                .setArgs(config, root)
                .setCallback(new ProcessorBinding(fullListener(cb), register.get(FullPackageDownloader.class))).
                build());
        routes.add(Route.RouteBuilder.create().setTarget(FullPackageVerifier.class)
                .setCallback(new ProcessorBinding(stepListener(cb), register.get(FullPackageVerifier.class)))
                .build());
        routes.add(Route.RouteBuilder.create().setTarget(FullPackageUnzipper.class).
                setCallback(new ProcessorBinding(stepListener(cb), register.get(FullPackageUnzipper.class)))
                .build());
        // The move step binds only patchListener, with no registry callback.
        routes.add(Route.RouteBuilder.create().setTarget(FullPackageMover.class).
                setCallback(new ProcessorBinding(patchListener(cb))).
                build());
        return routes;
    }

    /**
     * Patch path with one more step: after the patch is downloaded, verified, applied and checked,
     * PackageApplier runs before PatchMover. Each middle step reports only failures.
     */
    private static List<Route> buildVerifyStage(ProcessorCallback cb, File root,
                                                GeckoConfig config, ProcessorRegistry register) {
        List<Route> routes = new ArrayList<>();
        routes.add(Route.RouteBuilder.create().setTarget(PatchUrlTask.class).
                build());
        routes.add(Route.RouteBuilder.create().setTarget(PatchDownloader.class)
                .setArgs(config, root)
                .setCallback(new ProcessorBinding(fullListener(cb), register.get(PatchDownloader.class))).
                build());
        routes.add(Route.RouteBuilder.create().setTarget(PatchPackageVerifier.class)
                .setCallback(new ProcessorBinding(stepListener(cb), register.get(PatchPackageVerifier.class)))
                .build());
        routes.add(Route.RouteBuilder.create().setTarget(PatchApplier.class).
                setArgs(config).
                setCallback(new ProcessorBinding(stepListener(cb), register.get(PatchApplier.class)))
                .build());
        routes.add(Route.RouteBuilder.create().setTarget(PatchVerifier.class)
                .setCallback(new ProcessorBinding(stepListener(cb), register.get(PatchVerifier.class)))
                .build());
        routes.add(Route.RouteBuilder.create().setTarget(PackageApplier.class).
                setCallback(new ProcessorBinding(stepListener(cb), register.get(PackageApplier.class))).
                build());
        // Last step of this list, so patchListener's onStart and onFailure fire here.
        routes.add(Route.RouteBuilder.create().setTarget(PatchMover.class).
                setCallback(new ProcessorBinding(patchListener(cb))).
                build());
        return routes;
    }

    /**
     * Both branches of this table get empty route lists, so neither adds routes of its own.
     */
    private static Route buildCleanupStage(ProcessorCallback cb, File root, GeckoConfig config, ProcessorRegistry register) {
        RouteTable.RegistryBuilder builder = new RouteTable.RegistryBuilder();
        builder.route(StringDecoder.decode("")).addRoutes(emptyStepsB(cb, root, config));
        builder.route(StringDecoder.decode("")).addRoutes(emptyStepsA(cb, root, config));
        return builder.build(PatchUpdateTask.class);
    }

    /**
     * Takes the same arguments as the other stage builders but reads none of them and returns an
     * immutable empty list. emptyStepsB below does the same.
     */
    private static List<Route> emptyStepsA(ProcessorCallback cb, File root,
                                           GeckoConfig config) {
        return Collections.emptyList();
    }

    private static List<Route> emptyStepsB(ProcessorCallback cb, File root,
                                           GeckoConfig config) {
        return Collections.emptyList();
    }

    /**
     * Turns a failure of PackageFetchTask into onChannelFailure, using the channel of the
     * UpdatePackage that the fetch step output.
     */
    private static ProcessorFactory channelListener(ProcessorCallback cb) {
        if (cb == null) {
            return null;
        }

        return new ProcessorFactory() {
            @Override
            public <T> void onFailure(TaskChain<T> chain, Invocation invocation, Throwable error) {
                // super runs first, so the factory's own handling happens before the callback.
                // Every listener below keeps the same order.
                super.onFailure(chain, invocation, error);
                // The fetch output is cast to UpdatePackage; any other type throws
                // ClassCastException inside this failure handler.
                cb.onChannelFailure(((UpdatePackage)chain.getOutput(PackageFetchTask.class)).getChannel(), error);
            }
        };
    }

    private static ProcessorFactory downloadListener(ProcessorCallback cb) {
        if (cb == null) {
            return null;
        }

        return new ProcessorFactory() {
            @Override
            public <T> void onSuccess(TaskChain<T> chain, Invocation invocation) {
                super.onSuccess(chain, invocation);
                // The result is read as a pair of a String and a Long and handed on as its two
                // parts. A null result would throw here.
                Pair<String, Long> out = chain.getResult(PairEmitTask.class);
                cb.onChannelSuccess(out.first, out.second);
            }
        };
    }

    /**
     * Attached to the last step of each route list. On start it calls onStart with the
     * PatchUpdateTask output, and on failure it calls onFailure with the PatchUpdateTask result.
     */
    private static ProcessorFactory patchListener(ProcessorCallback cb) {
        if (cb == null) {
            return null;
        }

        return new ProcessorFactory() {
            @Override
            public <T> void onStart(TaskChain<T> chain, Invocation invocation) {
                super.onStart(chain, invocation);
                cb.onStart(chain.getOutput(PatchUpdateTask.class));
            }

            @Override
            public <T> void onFailure(TaskChain<T> chain, Invocation invocation, Throwable error) {
                super.onFailure(chain, invocation, error);
                cb.onFailure(chain.getResult(PatchUpdateTask.class), error);
            }
        };
    }

    /**
     * Reports only failures, through the same onFailure that patchListener uses. A failed verify,
     * apply or unzip step therefore looks the same to the callback as a failed final step.
     */
    private static ProcessorFactory stepListener(ProcessorCallback cb) {
        if (cb == null) {
            return null;
        }

        return new ProcessorFactory() {
            @Override
            public <T> void onFailure(TaskChain<T> chain, Invocation invocation, Throwable error) {
                super.onFailure(chain, invocation, error);
                cb.onFailure(chain.getResult(PatchUpdateTask.class), error);
            }
        };
    }

    /**
     * Attached to each download step: start maps to onBegin, end to onSuccess, and failure to
     * onTaskFailure.
     */
    private static ProcessorFactory fullListener(ProcessorCallback cb) {
        if (cb == null) {
            return null;
        }

        return new ProcessorFactory() {
            @Override
            public <T> void onEnd(TaskChain<T> chain, Invocation invocation) {
                super.onEnd(chain, invocation);
                // onEnd, not onSuccess, triggers the callback's onSuccess, passing the
                // PatchUpdateTask result.
                cb.onSuccess(chain.getResult(PatchUpdateTask.class));
            }

            @Override
            public <T> void onStart(TaskChain<T> chain, Invocation invocation) {
                super.onStart(chain, invocation);
                cb.onBegin(chain.getOutput(PatchUpdateTask.class));
            }

            @Override
            public <T> void onFailure(TaskChain<T> chain, Invocation invocation, Throwable error) {
                super.onFailure(chain, invocation, error);
                cb.onTaskFailure(chain.getResult(PatchUpdateTask.class), error);
            }
        };
    }

    /**
     * Reports the check. On success, the packages from UpdateChecker's output are grouped by
     * access key and passed on together with the request parameters from its result. On failure,
     * only the parameters and the error are passed.
     */
    private static ProcessorFactory checkListener(ProcessorCallback cb) {
        if (cb == null) {
            return null;
        }

        return new ProcessorFactory() {
            @Override
            public <T> void onSuccess(TaskChain<T> chain, Invocation invocation) {
                super.onSuccess(chain, invocation);

                // The output must be a non-null list of UpdatePackage; a null list fails in the
                // loop below.
                List<UpdatePackage> packages = (List<UpdatePackage>)chain.getOutput(UpdateChecker.class);
                Map<String, Map<String, Object>> requestParams = chain.getResult(UpdateChecker.class);
                Map<String, List<UpdatePackage>> packageList = new HashMap<>();

                // Groups in list order: A(k1), B(k2), C(k1) gives {k1: [A, C], k2: [B]}. A null
                // access key forms its own group, since HashMap allows a null key.
                for (UpdatePackage updatePackage : packages) {
                    String accessKey = updatePackage.getAccessKey();
                    List<UpdatePackage> updatePackages = packageList.get(accessKey);
                    if (updatePackages == null) {
                        updatePackages = new ArrayList<>();
                    }
                    updatePackages.add(updatePackage);
                    packageList.put(accessKey, updatePackages);
                }
                cb.onCheckSuccess(requestParams, packageList);
            }

            @Override
            public <T> void onFailure(TaskChain<T> chain, Invocation invocation, Throwable error) {
                super.onFailure(chain, invocation, error);
                // The request parameters are read the same way as on success, so the callback can
                // match this failure to the request that was sent.
                Map<String, Map<String, Object>> requestParams = chain.getResult(UpdateChecker.class);
                cb.onFailure(requestParams, error);
            }
        };
    }
}
