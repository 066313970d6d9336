package app.chat.list;

/** A list entry that is a section header or an item (BRVAH's section entity). */
public interface SectionItem extends com.chad.library.adapter.base.entity.SectionEntity {
}
