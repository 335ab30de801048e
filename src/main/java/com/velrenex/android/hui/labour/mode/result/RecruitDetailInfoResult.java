/*
 * Wraps a single recruitment record in data, reusing the PublishRecruitInfoData type from the
 * request package rather than a separate result shape.
 */
package com.velrenex.android.hui.labour.mode.result;

import com.velrenex.android.base.BaseResult;
import com.velrenex.android.hui.labour.mode.request.PublishRecruitInfoData;

public class RecruitDetailInfoResult extends BaseResult{
    private static final long serialVersionUID = 1L;
    public PublishRecruitInfoData data;
}
