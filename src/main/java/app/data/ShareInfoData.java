package app.data;

import com.norrofen.qq.net.response.BaseResponse;

public class ShareInfoData extends BaseResponse {
}
