package com.allenex.lib;

/**
 * 	文件扫描的回调函数
 */
interface CallBack {
    /**
     *  文件扫描过程中的干预函数
     * @param iFileNo	 当前扫描到的文件数
     * @param sLog	当前文件的文件名
     * @return 是否继续扫描
     */
    public boolean DoProcess(int iFileNo,String sLog);
}
