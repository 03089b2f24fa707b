package com.tutk.kalaymodule.avmodule.feature;

/**
 * Callback for the environment-mode query; it is called once per query outcome.
 */
public interface EnvironmentModeCallback
{
    /**
     * Receive Environment Mode
     * @param fCH           Channel ID
     * @param fErr          Error Code, 0 - Success
     * @param fMode         Environment Mode, could be {@link EnvironmentMode#DEF_ENV_INDOOR_50HZ, EnvironmentMode#DEF_ENV_INDOOR_60HZ, EnvironmentMode#DEF_ENV_OUTDOOR, EnvironmentMode#DEF_ENV_NIGHT, EnvironmentMode#DEF_ENV_ERR}
     */
    public void getEnvMode(int fCH,
                           int fErr,
                           int fMode);
}
