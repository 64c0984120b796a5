/*
 * Reply listing items that have exactly the fields of ArtVideoListResponse.DatasBean, including
 * its transient readOver flag; datas is null when absent.
 */
package com.norrofen.qq.net.response;

import java.util.List;

public class ExitAppResponse extends BaseResponse {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() { return datas; }
    public void setDatas(List<DatasBean> datas) { this.datas = datas; }

    public static class DatasBean extends ArtVideoListResponse.DatasBean {}
}
