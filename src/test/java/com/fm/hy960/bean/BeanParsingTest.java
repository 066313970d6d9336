/*
 * Parses a comment JSON the way server answers are read and checks that snake_case keys such as
 * `create_time` and `praise_num` land in the bean's getters.
 */
package com.fm.hy960.bean;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server answers reach the screens as beans parsed by fastjson, snake_case keys through @JSONField. */
@RunWith(RobolectricTestRunner.class)
public class BeanParsingTest {

    @Test
    public void commentKeysMapThroughJsonFieldNames() {
        CommentBean comment = JSON.parseObject("{\"id\":7,\"content\":\"好听\",\"reply_num\":2,\"praise_num\":5,"
                + "\"is_praise\":1,\"create_time\":\"2026-12-01 08:00:00\",\"reply\":[{\"content\":\"谢谢\"}],"
                + "\"user\":{\"nickname\":\"小明\"}}", CommentBean.class);
        assertEquals(7, comment.getId());
        assertEquals("好听", comment.getContent());
        // `create_time` is kept as the server's string; no date parsing takes place.
        assertEquals("2026-12-01 08:00:00", comment.getCreateTime());
        assertEquals(1, comment.getReply().size());
        // `praise_num` 5 reaching `getPraiseNum` shows the key mapping; a plain camelCase lookup
        // would leave 0.
        assertEquals(5, comment.getPraiseNum());
    }
}
