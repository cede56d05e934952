package com.daltedex.module_callershow.util;

/** Experiment switches of the caller-show module. */
public class ModuleEzalterUtil {
    public static final String DIV_LOTTERY_MODULE = "DIV_LOTTERY_MODULE";
    public static final String PAR_LOTTERY_MODULE_DISABLE = "lottery_module_disable";

    /** True when the experiment turns the lottery entrance of the home page off. */
    public static boolean isLotteryModuleDisable() {
        return Boolean.parseBoolean(EzalterUtil.getValue(DIV_LOTTERY_MODULE, PAR_LOTTERY_MODULE_DISABLE));
    }
}
