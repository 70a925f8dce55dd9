package com.weltedex.dv.utils.init;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A basic SQL pretty-printer for showing generated queries: each main clause (SELECT, FROM, WHERE,
 * GROUP BY, ORDER BY, joins, ...) starts a new line, the clause's content follows on indented lines,
 * list items are split after their commas and the conditions of WHERE/HAVING/ON at AND/OR.
 * Sub-queries in parentheses are indented one level deeper. Quoted text is kept as it is.
 */
public class FormatSql {

    private static final String INDENT = "    ";

    /** Clauses that start a new line, with their content on the following, indented lines. */
    private static final Set<String> CLAUSES = new HashSet<>(Arrays.asList(
            "SELECT", "FROM", "WHERE", "GROUP BY", "HAVING", "ORDER BY", "LIMIT", "OFFSET",
            "UNION", "UNION ALL", "INTERSECT", "EXCEPT", "MINUS", "VALUES", "SET",
            "INSERT INTO", "UPDATE", "DELETE FROM"));

    /** Joins: they start a new line at the FROM list's indent; their ON conditions follow. */
    private static final Set<String> JOINS = new HashSet<>(Arrays.asList(
            "JOIN", "INNER JOIN", "LEFT JOIN", "RIGHT JOIN", "FULL JOIN", "CROSS JOIN",
            "LEFT OUTER JOIN", "RIGHT OUTER JOIN", "FULL OUTER JOIN"));

    /** Words after which an opening parenthesis is set apart by a space. */
    private static final Set<String> SPACED = new HashSet<>(Arrays.asList(
            "IN", "AND", "OR", "ON", "NOT", "EXISTS", "AS", "VALUES", "SELECT", "FROM", "WHERE",
            "HAVING", "BY", "JOIN", "UNION", "ALL", "ANY", "SOME", "WHEN", "THEN", "ELSE", "CASE",
            "BETWEEN", "LIKE", "IS", "INTO", "SET", "USING"));

    /** Words that may be followed by another word of a multi-word keyword. */
    private static final Set<String> PREFIXES = new HashSet<>(Arrays.asList(
            "GROUP", "ORDER", "UNION", "INSERT", "DELETE", "INNER", "LEFT", "RIGHT", "FULL", "CROSS", "OUTER"));

    /**
     * Returns the formatted SQL; null gives null and blank text is returned trimmed.
     */
    public String format(String sql) {
        if (sql == null) {
            return null;
        }
        List<String> tokens = tokenize(sql);
        StringBuilder out = new StringBuilder();
        // One entry per open parenthesis: the indent level of the text inside it, or -1 when the
        // parenthesis holds no sub-query and is written inline.
        Deque<Integer> parens = new ArrayDeque<>();
        Deque<String> clauses = new ArrayDeque<>();
        String prev = "";           // the previous token
        int level = 0;              // indent level of the current query's clauses
        String clause = "";         // the clause whose content is being written
        boolean inBetween = false;  // the next AND belongs to BETWEEN ... AND ...
        int inlineDepth = 0;        // open parentheses written inline (function calls, IN lists)

        for (int i = 0; i < tokens.size(); i++) {
            if (i > 0) {
                prev = tokens.get(i - 1);
            }
            String tok = tokens.get(i);
            String upper = tok.toUpperCase(Locale.ROOT);

            // Join multi-word keywords such as GROUP BY or LEFT OUTER JOIN into one token.
            if (PREFIXES.contains(upper)) {
                StringBuilder word = new StringBuilder(upper);
                int j = i;
                while (j + 1 < tokens.size()) {
                    String next = tokens.get(j + 1).toUpperCase(Locale.ROOT);
                    String candidate = word + " " + next;
                    if (CLAUSES.contains(candidate) || JOINS.contains(candidate) || isKeywordPrefix(candidate)) {
                        word = new StringBuilder(candidate);
                        j++;
                    } else {
                        break;
                    }
                }
                if (j > i && (CLAUSES.contains(word.toString()) || JOINS.contains(word.toString()))) {
                    upper = word.toString();
                    tok = upper;
                    i = j;
                }
            }

            if (inlineDepth == 0 && CLAUSES.contains(upper)) {
                newLine(out, level);
                out.append(upper);
                clause = upper;
                inBetween = false;
                if (!"UNION".equals(upper) && !"UNION ALL".equals(upper) && !"INTERSECT".equals(upper)
                        && !"EXCEPT".equals(upper) && !"MINUS".equals(upper)) {
                    newLine(out, level + 1);
                }
            } else if (inlineDepth == 0 && JOINS.contains(upper)) {
                newLine(out, level + 1);
                out.append(upper);
                clause = "FROM";
                out.append(' ');
            } else if (inlineDepth == 0 && "ON".equals(upper)) {
                newLine(out, level + 2);
                out.append("ON ");
                clause = "ON";
            } else if (inlineDepth == 0 && ("AND".equals(upper) || "OR".equals(upper))
                    && ("WHERE".equals(clause) || "HAVING".equals(clause) || "ON".equals(clause))) {
                if ("AND".equals(upper) && inBetween) {
                    inBetween = false;
                    space(out);
                    out.append(tok).append(' ');
                } else {
                    newLine(out, "ON".equals(clause) ? level + 2 : level + 1);
                    out.append(upper).append(' ');
                }
            } else if ("(".equals(tok)) {
                boolean subQuery = i + 1 < tokens.size() && "SELECT".equalsIgnoreCase(tokens.get(i + 1));
                // A function call keeps its parenthesis on the name: sum(x); after a keyword or an
                // operator a space goes first: IN (1, 2).
                if (!isWord(prev) || SPACED.contains(prev.toUpperCase(Locale.ROOT))) {
                    space(out);
                } else {
                    trimEnd(out);
                }
                out.append('(');
                if (subQuery && inlineDepth == 0) {
                    parens.push(level);
                    clauses.push(clause);
                    level = level + 2;
                } else {
                    parens.push(-1);
                    inlineDepth++;
                }
            } else if (")".equals(tok)) {
                int outer = parens.isEmpty() ? -1 : parens.pop();
                if (outer >= 0) {
                    level = outer;
                    clause = clauses.pop();
                    newLine(out, level + 1);
                } else {
                    if (inlineDepth > 0) {
                        inlineDepth--;
                    }
                    trimEnd(out);
                }
                out.append(')').append(' ');
            } else if (",".equals(tok)) {
                trimEnd(out);
                out.append(',');
                if (inlineDepth == 0) {
                    newLine(out, level + 1);
                } else {
                    out.append(' ');
                }
            } else {
                if ("BETWEEN".equals(upper)) {
                    inBetween = true;
                } else if ("AND".equals(upper)) {
                    inBetween = false;
                }
                space(out);
                out.append(tok).append(' ');
            }
        }
        return out.toString().replaceAll("[ \\t]+\\n", "\n").trim();
    }

    private static boolean isKeywordPrefix(String words) {
        for (String k : JOINS) {
            if (k.startsWith(words + " ")) {
                return true;
            }
        }
        return false;
    }

    /** Ends the current line (if it has text) and indents the next one to the given level. */
    private static void newLine(StringBuilder out, int level) {
        trimEnd(out);
        if (out.length() > 0) {
            out.append('\n');
        }
        for (int k = 0; k < level; k++) {
            out.append(INDENT);
        }
    }

    /** Makes sure a word written next is separated from the previous one, except after '('. */
    private static void space(StringBuilder out) {
        int n = out.length();
        if (n > 0) {
            char c = out.charAt(n - 1);
            if (c != ' ' && c != '\n' && c != '(') {
                out.append(' ');
            }
        }
    }

    /** Removes the spaces at the end of the text. */
    private static void trimEnd(StringBuilder out) {
        int n = out.length();
        while (n > 0 && out.charAt(n - 1) == ' ') {
            n--;
        }
        out.setLength(n);
    }

    private static boolean isWord(String tok) {
        return !tok.isEmpty() && (Character.isLetterOrDigit(tok.charAt(0)) || tok.charAt(0) == '_');
    }

    /**
     * Splits SQL into words, quoted strings, numbers and single punctuation characters; whitespace
     * separates tokens and is dropped. Operators such as {@code <=} stay one token.
     */
    private static List<String> tokenize(String sql) {
        List<String> tokens = new ArrayList<>();
        int n = sql.length();
        int i = 0;
        while (i < n) {
            char c = sql.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'' || c == '"' || c == '`') {
                int j = i + 1;
                while (j < n) {
                    if (sql.charAt(j) == c) {
                        if (j + 1 < n && sql.charAt(j + 1) == c) {
                            j += 2;   // doubled quote inside the literal
                            continue;
                        }
                        break;
                    }
                    j++;
                }
                j = Math.min(j + 1, n);
                tokens.add(sql.substring(i, j));
                i = j;
            } else if (Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '$' || c == '#' || c == '@') {
                int j = i + 1;
                while (j < n) {
                    char d = sql.charAt(j);
                    if (Character.isLetterOrDigit(d) || d == '_' || d == '.' || d == '$' || d == '#' || d == '@') {
                        j++;
                    } else {
                        break;
                    }
                }
                tokens.add(sql.substring(i, j));
                i = j;
            } else if ((c == '<' || c == '>' || c == '!' || c == '=' || c == '|' || c == ':')
                    && i + 1 < n && "=<>|:".indexOf(sql.charAt(i + 1)) >= 0) {
                tokens.add(sql.substring(i, i + 2));
                i += 2;
            } else {
                tokens.add(String.valueOf(c));
                i++;
            }
        }
        return tokens;
    }
}
