// Stand-in for Amap's InputtipsQuery: keyword and city of a suggestion search.
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword, city;

    public InputtipsQuery(String keyword, String city) { this.keyword = keyword; this.city = city; }
}
