// Stand-in for the ad SDK's AdDetail: the ad on show. The stand-in network serves none.
package com.zalnenia.union;

final class AdDetail {
    private String detailUrl;

    String getDetailUrl() {
        return detailUrl;
    }
}
