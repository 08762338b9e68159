/*
 * Checks the values a user enters on profile, education, work and contact screens. Each validator
 * returns a boolean and, on failure, shows one centered toast through WrmViewUtils.showCenterToast
 * with a fixed message, so callers only branch on the result. Length checks go through
 * WrmStringUtils.getWordCount or getFullWordCount. Character-set checks go through
 * TextFilterFactory after its normalizeSpaces call, or through the regular expressions held in the
 * static pattern fields. Most contact validators let an empty value pass. Most other validators
 * fail on an empty value.
 */
package yolu.weirenmai.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import yolu.weirenmai.model.FunctionSkill;
import yolu.weirenmai.model.Industry;
import yolu.weirenmai.model.Location;
import yolu.weirenmai.model.ProfileSkill;

public class WrmProfileCheckUtils {
    // Returns true (and shows a toast) when any of the values is null or blank
    public static boolean validateNotEmpty(Context context, String... m){
        boolean res = false ;
        for (String str: m){
            // Each value is trimmed before the emptiness test, so "   " counts as empty, and
            // scanning stops at the first empty value so only one toast appears.
            if(str == null || TextUtils.isEmpty(str.trim())){
                res = true ;
                WrmViewUtils.showCenterToast(context, "内容不能为空") ;
                break;
            }
        }
        return res ;
    }

    public static boolean validateName(Context context, String name){
        boolean res = false ;
            // The checks run in order (blank or too short, then too long, then character set), and
            // only the first failing check shows its toast.
            if(name == null || TextUtils.isEmpty(name.trim()) || WrmStringUtils.getWordCount(name) <= 1){
                WrmViewUtils.showCenterToast(context, "姓名至少3个字符") ;
            }else if(WrmStringUtils.getWordCount(name) > 15){
                WrmViewUtils.showCenterToast(context, "姓名至多15个字");
            }else {
                // The value is normalized only in this local copy, so the caller's string is never
                // changed and is judged in normalized form.
                name = TextFilterFactory.normalizeSpaces(name);
                res= TextFilterFactory.isChineseOrLetters(name) ;
                if(!res){
                    WrmViewUtils.showCenterToast(context, "姓名只支持中文,英文,空格") ;
                }
            }
        return res ;
    }

    public static boolean validateIdCard(Context context, String cardNumber){
        boolean res = true;
        try{
            // The last character may be an "x" check digit; the rest must be numeric
            if(cardNumber.endsWith("x") || cardNumber.endsWith("X")){
                String n= cardNumber.substring(0, cardNumber.length()-1);
                Long.parseLong(n);
            }else{
                Long.parseLong(cardNumber);
            }
            // Both 15 and 18 characters are accepted, counting the trailing check character.
            if(cardNumber.length() == 15 || cardNumber.length() == 18){
                res = true ;
            }else{
                res = false ;
            }
        }catch (Exception e){
            e.printStackTrace();
            res = false ;
        }

        if(!res){
            WrmViewUtils.showCenterToast(context, "请输入正确的身份证号") ;
        }
        return res;
    }

    public static boolean validateCompanyName(Context context, String name){
        boolean res = false ;
        // An empty or too-short name fails with the minimum-length toast before the maximum is
        // checked.
        if(name == null || TextUtils.isEmpty(name.trim()) || WrmStringUtils.getFullWordCount(name) < 1){
            WrmViewUtils.showCenterToast(context, "公司至少2个字符") ;
        }else if(WrmStringUtils.getWordCount(name) > 20){
            WrmViewUtils.showCenterToast(context, "公司至多40个字符") ;
        }else{
            name = TextFilterFactory.normalizeSpaces(name);
            // Company names use the wider isValidTitle filter, while job titles below use
            // isChineseOrLetters.
            res = TextFilterFactory.isValidTitle(name);
            if( !res){
                WrmViewUtils.showCenterToast(context, "公司名称错误") ;
            }
        }
        return res ;
    }

    public static boolean validateJobTitle(Context context, String title){
        boolean res = false ;
        if(title == null || TextUtils.isEmpty(title.trim()) || WrmStringUtils.getFullWordCount(title) < 1){
            WrmViewUtils.showCenterToast(context, "职位至少2个字符") ;
        }else if(WrmStringUtils.getWordCount(title) > 20){
            WrmViewUtils.showCenterToast(context, "职位至多40个字符") ;
        }else {
            title = TextFilterFactory.normalizeSpaces(title);
            res = TextFilterFactory.isChineseOrLetters(title);
            if( !res){
                WrmViewUtils.showCenterToast(context, "职位只支持中文,英文,空格") ;
            }
        }
        return res ;
    }

    public static boolean validateCurrentTitle(Context context, int postsCode){
        // -1 is the value meaning no title has been picked.
        if(postsCode == -1){
            WrmViewUtils.showCenterToast(context, "请选择目前头衔") ;
            return  false ;
        }
        return true ;
    }

    public static boolean validateLocation(Context context, Location l){
        if (l == null) {
            WrmViewUtils.showCenterToast(context, "请选择所在地");
            return false;
        }
        return true ;
    }

    public static boolean validateIndustries(Context context, List<Industry> industries){
        boolean res = false ;
        // A null list counts as empty, and between one and five industries inclusive are accepted.
        if(null == industries || industries.size() < 1){
            WrmViewUtils.showCenterToast(context, "擅长行业未选择") ;
        }else if(industries.size() > 5){
            WrmViewUtils.showCenterToast(context, "擅长行业至多5个") ;
        }else{
            res = true ;
        }
        return res ;
    }

    /**
     * It ignores both arguments and never shows a toast, for fields whose int-based check always
     * succeeds.
     */
    public static boolean validateAlwaysValid(Context context, int num){
        return  true;
    }

    /**
     * matches() must consume the whole input. "13812345678" and "138 1234 5678" both fit: a 1, two
     * digits, then two groups of four digits with optional separators.
     */
    private static final String phonePattern = "(1[0-9]{2}[-| ]{0,1}[0-9]{4}[-| ]{0,1}[0-9]{4})";
    private static final String emailPattern = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
    /**
     * Accepts an optional plus sign, up to five leading digits, then three digit groups with an
     * optional separator before each one; matches() must consume the whole string.
     */
    private static final String landlinePattern = "([+]{0,1}[0-9]{0,5}[-| |,|.]{0,1}[1-9]{1,4}[-| |,|. ]{0,1}[0-9]{1,4}[-| |,|.]{0,1}[0-9]{1,4})";
    /**
     * Allows one to twenty letters, digits or underscores, matched against the whole input.
     */
    private static final String wechatPattern = "[a-zA-Z0-9\\_]{1,20}";

    public static boolean validateLandlineNumber(Context context, String s) {
        boolean  res ;
        if (!TextUtils.isEmpty(s)) {
            // A required field, so an empty value fails with its own toast, unlike
            // validateOptionalLandline.
            Pattern pattern = Pattern.compile(landlinePattern);
            Matcher match = pattern.matcher(s);
            res = match.matches();
            if(!res)
                WrmViewUtils.showCenterToast(context, "请输入正确的座机");
        } else {
            res = false ;
            WrmViewUtils.showCenterToast(context, "座机号码不能为空");
        }
        return res ;
    }

    public static boolean validateMobilePhone(Context context, String areaCode, String s) {
        boolean  res ;
        if (!TextUtils.isEmpty(s)) {
            // Only an empty area code or "86" gets the pattern check; any other code, such as "1",
            // accepts any non-empty number unchecked.
            if(TextUtils.isEmpty(areaCode) || areaCode.equals("86")){
                Pattern pattern = Pattern.compile(phonePattern);
                Matcher match = pattern.matcher(s);
                res = match.matches();
                if(!res)
                    WrmViewUtils.showCenterToast(context, "请输入正确的手机号");
            }else{
                res = true ;
            }

        } else {
            res = false ;
            WrmViewUtils.showCenterToast(context, "手机号不能为空");
        }
        return res ;
    }

    public static boolean validateOptionalLandline(Context context, String s) {
        boolean  res = true;
        // An empty value is optional and returns true without a toast.
        if (!TextUtils.isEmpty(s)) {
            Pattern pattern = Pattern.compile(landlinePattern);
            Matcher match = pattern.matcher(s);
            res = match.matches() ;
            if(!res){
                res = false ;
                WrmViewUtils.showCenterToast(context, "请输入正确的座机");
            }
            return res ;
        }
        return  res ;
    }

    public static boolean validateSchool(Context context, String schoolName){
        boolean res = false;
        // The maximum length is checked before the minimum, so an over-long name gets only the
        // maximum-length toast.
        if(WrmStringUtils.getWordCount(schoolName) > 20){
            WrmViewUtils.showCenterToast(context, "学校至多40个字符") ;
        } else if (WrmStringUtils.getFullWordCount(schoolName) < 1) {
            WrmViewUtils.showCenterToast(context, "学校至少2字符");
        } else {
            schoolName = TextFilterFactory.normalizeSpaces(schoolName);
            res = TextFilterFactory.isValidTitle(schoolName);
            if (!res){
                WrmViewUtils.showCenterToast(context, "学校名称只支持中文,英文,数字,中文括号,英文括号,英文逗号,英文空格,&,-,‘");
            }
        }
        return res;
    }

    public static boolean validateDepartment(Context context, String department){
       // Only a maximum is enforced, so an empty department passes.
       if(WrmStringUtils.getWordCount(department) > 20){
           WrmViewUtils.showCenterToast(context, "院系至多40个字符") ;
           return false;
       }
        return true;
    }

    public static boolean validateMajor(Context context, String major){
        if(WrmStringUtils.getWordCount(major) > 20){
            WrmViewUtils.showCenterToast(context, "专业至多40个字符") ;
            return false;
        } else if (WrmStringUtils.getFullWordCount(major) < 1) {
            WrmViewUtils.showCenterToast(context, "专业至少2字符");
            return false;
        }
            return true;
    }

    public static boolean validateEducation(Context context, int mEducation){
        // Both -1 and 0 mean no education level has been chosen.
        if(mEducation == -1  || mEducation == 0){
            WrmViewUtils.showCenterToast(context, "学历不能为空") ;
            return false ;
        }
        return true ;
    }

    public static boolean validateDateRange(Context context, int startYear, int startMonth, boolean endNow, int endYear, int endMonth){
        if(endNow){
            Calendar c = Calendar.getInstance();
            // For an ongoing range, the current date is the end; Calendar.MONTH counts from 0, so
            // one is added to match the 1-to-12 months the callers pass.
            endYear = c.get(Calendar.YEAR) ;
            endMonth = c.get(Calendar.MONTH) + 1;
        }

        // && binds tighter than ||: within one year, a start month of 5 and an end month of 3
        // fail, while equal months pass.
        if (startYear > endYear || startYear == endYear && startMonth > endMonth) {
            WrmViewUtils.showCenterToast(context, "截止时间不能早于开始时间");
            return false ;
        }
        return  true ;
    }

    public static boolean validateStartDate(Context context,  int startYear, int startMonth){
        // 0 in either field means that part of the date is unset.
        if(startYear == 0 || startMonth == 0){
            WrmViewUtils.showCenterToast(context, "开始时间不能为空") ;
            return false;
        }
        return true ;
    }

    public static boolean validateEndDate(Context context, boolean endNow, int endYear, int endMonth){
        // An ongoing range needs no end date, so its zero values are ignored.
        if( !endNow && (endYear == 0 || endMonth == 0)){
            WrmViewUtils.showCenterToast(context, "截止时间不能为空") ;
            return false;
        }
        return true ;
    }

    public static boolean validateSummary(Context context, String summary){
        // TextUtils.isEmpty does not trim, so a summary of only spaces passes this check.
        if(TextUtils.isEmpty(summary)){
            WrmViewUtils.showCenterToast(context, "简介不能为空");
            return false;
        } else if (WrmStringUtils.getWordCount(summary) > 140){
            WrmViewUtils.showCenterToast(context, "简介最多140个字");
            return false ;
        }
        return true ;
    }

    public static boolean validateSummaryLength(Context context, String summary){
        // Unlike validateSummary, an empty summary passes here and the limit is 280 rather than
        // 140.
        if(WrmStringUtils.getWordCount(summary) > 280){
            WrmViewUtils.showCenterToast(context, "简介最多560个字符");
            return false ;
        }
        return true ;
    }

    public static boolean validateTag(Context context, String tag, List<ProfileSkill> skills){
        if(WrmStringUtils.getWordCount(tag) > 10){
            WrmViewUtils.showCenterToast(context, "标签最多10个字");
            return false;
        } else if (WrmStringUtils.getFullWordCount(tag) < 1){
            WrmViewUtils.showCenterToast(context, "标签至少2个字符");
            return false;
        } else if (skills != null && skills.size() >= 20){
            WrmViewUtils.showCenterToast(context, "最多可以有20个标签");
            return false;
        }
        return true ;
    }

    public static boolean validateSkillTag(Context context, String tag, List<FunctionSkill> businessSkills, List<FunctionSkill> otherSkills){
        if (WrmStringUtils.getWordCount(tag) > 10){
            WrmViewUtils.showCenterToast(context, "标签最多10个字");
            return false;
        } else if (WrmStringUtils.getFullWordCount(tag) < 1){
            WrmViewUtils.showCenterToast(context, "标签至少2个字符");
            return false;
        } else {
            if(businessSkills != null){
                for(FunctionSkill skill : businessSkills){
                    // Duplicates are found by exact, case-sensitive equality of names across both
                    // lists, and skills with a null name are skipped.
                    if(skill.getName() != null && skill.getName().equals(tag)){
                        WrmViewUtils.showCenterToast(context, "输入技能标签重复");
                        return false;
                    }
                }
            }
            if(otherSkills != null){
                for(FunctionSkill skill : otherSkills){
                    if(skill.getName() != null && skill.getName().equals(tag)){
                        WrmViewUtils.showCenterToast(context, "输入技能标签重复");
                        return false;
                    }
                }
            }
        }
        return true ;
    }

    public static boolean validateSalary(Context context, String salary){
        boolean res;
        // The length limit applies to the raw string before normalizeSpaces, so "12000-15000" (11
        // characters) fails even though it holds only digits and a dash.
        res = (salary.length() < 10 && TextFilterFactory.isDigitsAndDashes(TextFilterFactory.normalizeSpaces(salary)));
        if(!res){
            WrmViewUtils.showCenterToast(context, "月薪只支持数字,并且不超过9位");
        }
        return res ;
    }

    public static boolean validateEmail(Context context, String s) {
        boolean  res = true;
        // Email, QQ, WeChat and URL fields are optional: empty input returns true with no toast.
        if (!TextUtils.isEmpty(s)) {
            Pattern pattern = Pattern.compile(emailPattern);
            Matcher match = pattern.matcher(s);
            res = match.matches() ;
            if (!res) {
                res = false;
                WrmViewUtils.showCenterToast(context, "请输入正确的Email");
            }
        }
        return res;
    }

    public static boolean validateQq(Context context, String s) {
        boolean  res = true;
        if (!TextUtils.isEmpty(s)) {
            // The QQ check uses the same digits-and-dashes filter as the salary check, with no
            // length limit.
            res = TextFilterFactory.isDigitsAndDashes(s) ;
            if(!res){
                res = false ;
                WrmViewUtils.showCenterToast(context, "请输入正确的QQ");
            }
            return res ;
        }
        return  res ;
    }

    public static boolean validateWechat(Context context, String s) {
        boolean  res = true;
        if (!TextUtils.isEmpty(s)) {
            Pattern pattern = Pattern.compile(wechatPattern);
            Matcher match = pattern.matcher(s);
            res = match.matches() ;
            if(!res){
                res = false ;
                WrmViewUtils.showCenterToast(context, "请输入正确的微信号");
            }
            return res ;
        }
        return  res ;
    }

    private static final String urlPattern = "(?=[\\x00-\\x7f])(((([hH][tT][tT][pP]|[fF][tT][pP]|[hH][tT][tT][pP][sS]):\\/\\/){0}[a-zA-Z-_]+)|((([hH][tT][tT][pP]|[fF][tT][pP]|[hH][tT][tT][pP][sS]):\\/\\/){1}[\\da-zA-Z-_]+))(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?(?<=[\\x00-\\x7f])" ;
    public static boolean validateUrl(Context context, String s) {
        boolean  res = true;
        if (!TextUtils.isEmpty(s)) {
            Pattern pattern = Pattern.compile(urlPattern);
            Matcher match = pattern.matcher(s);
            res = match.matches() ;
            if(!res){
                res = false ;
                WrmViewUtils.showCenterToast(context, "请输入正确的网址");
            }
            return res ;
        }
        return  res ;
    }
}
