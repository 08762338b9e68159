/*
 * Unit checks of WrmProfileCheckUtils' field validators, with no phone or server. Each accepted
 * value returns true. Each refused value returns false and shows a toast, and the text of that
 * toast is asserted through Phones.toasts.
 */
package yolu.weirenmai.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import yolu.weirenmai.utils.WrmProfileCheckUtils;

/** The profile editors' field checks: what passes, and the message each refusal shows. */
@RunWith(RobolectricTestRunner.class)
public class ProfileChecksTest {

    /**
     * Robolectric's application is the context the validators receive for their toasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The check refused with this message as its only toast. */
    private static void refused(boolean passed, String message) {
        // Idling the main looper first lets a toast posted by the check be recorded before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(passed);
        List<String> toasts = Phones.toasts();
        // Only the latest toast is compared, since toasts from earlier checks in the same test
        // stay in the list.
        assertEquals(message, toasts.get(toasts.size() - 1));
    }

    @Test
    public void companyAndTitle() {
        assertTrue(WrmProfileCheckUtils.validateCompanyName(context, "某某科技"));
        // A single space is refused with the minimum-length message.
        refused(WrmProfileCheckUtils.validateCompanyName(context, " "), "公司至少2个字符");
        // Twenty-two Chinese characters already draw the at-most-40 refusal.
        refused(WrmProfileCheckUtils.validateCompanyName(context, "公司公司公司公司公司公司公司公司公司公司公司"), "公司至多40个字符");
        assertTrue(WrmProfileCheckUtils.validateJobTitle(context, "产品经理"));
        // A '#' and a digit are refused in a title, and the name check refuses a digit in the same
        // way.
        refused(WrmProfileCheckUtils.validateJobTitle(context, "经理#1"), "职位只支持中文,英文,空格");
        refused(WrmProfileCheckUtils.validateName(context, "张三3"), "姓名只支持中文,英文,空格");
    }

    @Test
    public void datesOfWorkAndEducation() {
        // Equal start and end pass; only an end that comes before the start is refused.
        assertTrue(WrmProfileCheckUtils.validateDateRange(context, 2020, 5, false, 2020, 5));
        refused(WrmProfileCheckUtils.validateDateRange(context, 2020, 6, false, 2020, 5), "截止时间不能早于开始时间");
        // A month of 0 counts as no start date.
        refused(WrmProfileCheckUtils.validateStartDate(context, 2020, 0), "开始时间不能为空");
        // up to now needs no end date
        assertTrue(WrmProfileCheckUtils.validateEndDate(context, true, 0, 0));
        // Without the up-to-now flag, a 0 month leaves the end date empty.
        refused(WrmProfileCheckUtils.validateEndDate(context, false, 2020, 0), "截止时间不能为空");
    }

    @Test
    public void contactFieldsMayBeEmptyButNotWrong() {
        // An empty e-mail passes, so contact fields are optional and only a filled-in wrong value
        // is refused.
        assertTrue(WrmProfileCheckUtils.validateEmail(context, ""));
        assertTrue(WrmProfileCheckUtils.validateEmail(context, "yi@example.com"));
        refused(WrmProfileCheckUtils.validateEmail(context, "yi@"), "请输入正确的Email");
        refused(WrmProfileCheckUtils.validateQq(context, "12a"), "请输入正确的QQ");
        // Chinese characters are refused in a WeChat id.
        refused(WrmProfileCheckUtils.validateWechat(context, "微信号"), "请输入正确的微信号");
        assertTrue(WrmProfileCheckUtils.validateUrl(context, "http://example.com/a"));
        refused(WrmProfileCheckUtils.validateUrl(context, "not a url"), "请输入正确的网址");
    }

    @Test
    public void introAndSkillTags() {
        refused(WrmProfileCheckUtils.validateSummary(context, ""), "简介不能为空");
        // Emptiness and length are separate checks: the empty text that validateSummary refuses
        // still passes the length check.
        assertTrue(WrmProfileCheckUtils.validateSummaryLength(context, ""));
        // Eleven characters exceed the ten-character tag limit; the last argument may be null
        // here.
        refused(WrmProfileCheckUtils.validateTag(context, "一二三四五六七八九十一", null), "标签最多10个字");
        assertTrue(WrmProfileCheckUtils.validateTag(context, "Java", null));
    }
}
