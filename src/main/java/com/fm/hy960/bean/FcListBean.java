/*
 * Bundles three lists parsed from one JSON object: WorkBean items under proCollection, NewsBean
 * items under article and EbookBean items under ebook. Each list is null when its key is absent,
 * so callers must check before iterating.
 */
package com.fm.hy960.bean;

import java.util.List;

public class FcListBean extends BaseBean {

    private List<WorkBean> proCollection;
    private List<NewsBean> article;
    private List<EbookBean> ebook;

    public List<NewsBean> getArticle() {
        return article;
    }

    public List<EbookBean> getEbook() {
        return ebook;
    }

    public List<WorkBean> getProCollection() {
        return proCollection;
    }

    public void setArticle(List<NewsBean> article) {
        this.article = article;
    }

    public void setEbook(List<EbookBean> ebook) {
        this.ebook = ebook;
    }

    public void setProCollection(List<WorkBean> proCollection) {
        this.proCollection = proCollection;
    }
}
