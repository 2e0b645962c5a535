/*
 * Parses a compact rule string into an immutable map from domain to PublicSuffixType by recursive
 * descent. parseRule reads one node's text and pushes it, reversed, onto a shared list of ancestor
 * segments. It records the joined list as a domain when the node's terminator calls for it, then
 * recurses into the children. parseSuffixList calls parseRule repeatedly, once per top-level node.
 */
package app.publicsuffix;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.annotations.GwtCompatible;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.base.Joiner;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableMap;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.Lists;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.thirdparty.publicsuffix.PublicSuffixType;

import java.util.List;

/**
 * 公共后缀规则解析器：将编码后的规则串解析为域名到 {@link PublicSuffixType} 的映射。
 */
@GwtCompatible
public final class PublicSuffixParser {
    public static final Joiner joiner = Joiner.on("");

    /**
     * 对规则串进行递归解析，返回本次消耗的字符数。
     */
    public static int parseRule(final List<CharSequence> rootRule,
            final CharSequence allRules, final int off, final ImmutableMap.Builder<String, PublicSuffixType> builder) {
        final int len = allRules.length();
        int chrIx = off;
        char chr = 0;
        while (chrIx < len) {
            chr = allRules.charAt(chrIx);
            // These five characters end a node's text; the one found decides whether an entry is
            // recorded and whether children follow.
            if (chr == '&' || chr == '?' || chr == '!' || chr == ':' || chr == ',') {
                break;
            }
            chrIx++;
        }

        // Prepending places the child segment before its ancestors, so joining the list with no
        // separator yields the full name.
        rootRule.add(0, reverse2(allRules.subSequence(off, chrIx)));

        // 遇到终止符时记录当前拼接出的域名。
        if (chr == '!' || chr == '?' || chr == ':' || chr == ',') {
            String domain = joiner.join(rootRule);

            if (domain.length() > 0) {
                // A '&' terminator records nothing, other terminators map to a type through
                // fromCode, and an empty joined name is skipped.
                builder.put(domain, PublicSuffixType.fromCode(chr));
            }
        }

        // Steps past the terminator so that the returned count includes it.
        chrIx++;

        // '?' 和 ',' 没有子节点。
        if (chr != '?' && chr != ',') {
            while (chrIx < len) {
                // Children are parsed until one ends with '?' or ',', which also closes this node.
                chrIx += parseRule(rootRule, allRules, chrIx, builder);

                if (allRules.charAt(chrIx) == '?' || allRules.charAt(chrIx) == ',') {
                    chrIx++;
                    break;
                }
            }
        }

        // Pops this node's segment so that its siblings see only the shared ancestors.
        rootRule.remove(0);
        return chrIx - off;
    }

    /**
     * 解析整个规则串，生成域名到后缀类型的映射。
     */
    public static ImmutableMap<String, PublicSuffixType> parseSuffixList(final CharSequence allRules) {
        final ImmutableMap.Builder<String, PublicSuffixType> builder = ImmutableMap.builder();

        int idx = 0;
        final int len = allRules.length();
        while (idx < len) {
            idx += parseRule(Lists.<CharSequence>newLinkedList(), allRules, idx, builder);
        }

        // build() throws on duplicate domains, because Guava's ImmutableMap builder rejects
        // repeated keys.
        return builder.build();
    }

    /**
     * 返回字符序列的反转。
     */
    public static CharSequence reverse2(CharSequence s) {
        return new StringBuilder(s).reverse();
    }
}
