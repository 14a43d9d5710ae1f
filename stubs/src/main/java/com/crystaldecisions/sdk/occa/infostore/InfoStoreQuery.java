// Stand-in for the query language of a SAP BusinessObjects Enterprise InfoStore (no server here): parses
// the queries the bridges send, SELECT <properties> FROM <table> [WHERE <condition>], and evaluates the
// condition on the objects of the local repository (LocalInfoStore). A condition joins with AND, OR,
// NOT and parentheses the tests <property> = <> != < <= > >= <literal>, <property> [NOT] IN
// (<literal>, ...) and <property> IS [NOT] NULL; a literal is a number or a 'quoted' text ('' for a
// quote); texts compare ignoring case, true/false as 1/0. All properties are returned whatever the
// select list names.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class InfoStoreQuery {
    private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|-?\\d+|[A-Za-z_][A-Za-z0-9_.]*|<>|!=|<=|>=|[=<>(),*])");
    private final String text;
    private final List<String> tokens = new ArrayList<String>();
    private int next;
    final String table;
    final Predicate<LocalInfoObject> where;

    InfoStoreQuery(String text) throws SDKException {
        this.text = text;
        Matcher m = TOKEN.matcher(text);
        int end = 0;
        while (m.lookingAt()) {
            tokens.add(m.group(1));
            end = m.end();
            m.region(end, text.length());
        }
        if (!text.substring(end).trim().isEmpty())
            throw error("unexpected '" + text.substring(end).trim() + "'");
        expect("SELECT");
        // The select list is skipped token by token up to FROM, so a TOP n there is accepted but
        // sets no limit, whereas the CMS query language returns at most n objects.
        while (!peek("FROM"))
            token();
        expect("FROM");
        table = token();
        where = accept("WHERE") ? or() : o -> true;
        // A trailing ORDER BY, which the CMS query language accepts, fails here as unexpected
        // text.
        if (next < tokens.size())
            throw error("unexpected '" + tokens.get(next) + "'");
    }

    private SDKException error(String message) {
        return new SDKException("Invalid query, " + message + ": " + text);
    }

    private boolean peek(String word) throws SDKException {
        if (next >= tokens.size())
            throw error("unexpected end");
        return tokens.get(next).equalsIgnoreCase(word);
    }

    private boolean accept(String word) throws SDKException {
        if (next < tokens.size() && peek(word)) {
            next++;
            return true;
        }
        return false;
    }

    private void expect(String word) throws SDKException {
        if (!accept(word))
            throw error(word + " expected");
    }

    private String token() throws SDKException {
        peek("");
        return tokens.get(next++);
    }

    private Predicate<LocalInfoObject> or() throws SDKException {
        Predicate<LocalInfoObject> p = and();
        while (accept("OR"))
            p = p.or(and());
        return p;
    }

    private Predicate<LocalInfoObject> and() throws SDKException {
        Predicate<LocalInfoObject> p = unary();
        while (accept("AND"))
            p = p.and(unary());
        return p;
    }

    private Predicate<LocalInfoObject> unary() throws SDKException {
        if (accept("NOT"))
            return unary().negate();
        if (accept("(")) {
            Predicate<LocalInfoObject> p = or();
            expect(")");
            return p;
        }
        String name = token();
        if (accept("IS")) {
            boolean not = accept("NOT");
            expect("NULL");
            return o -> o.queryValues(name).isEmpty() != not;
        }
        boolean not = accept("NOT");
        if (accept("IN")) {
            expect("(");
            List<Object> literals = new ArrayList<Object>();
            do
                literals.add(literal());
            while (accept(","));
            expect(")");
            return o -> o.queryValues(name).stream().anyMatch(v -> literals.stream().anyMatch(l -> compare(v, l) == 0)) != not;
        }
        if (not)
            throw error("IN expected after NOT");
        String op = token();
        Object literal = literal();
        Predicate<Integer> test = op.equals("=") ? c -> c == 0 : op.equals("<>") || op.equals("!=") ? c -> c != 0 : op.equals("<") ? c -> c < 0
                : op.equals("<=") ? c -> c <= 0 : op.equals(">") ? c -> c > 0 : op.equals(">=") ? c -> c >= 0 : null;
        // LIKE, which the CMS query language supports, is not among these operators and fails here
        // with this error.
        if (test == null)
            throw error("operator expected after " + name);
        return o -> o.queryValues(name).stream().anyMatch(v -> test.test(compare(v, literal)));
    }

    private Object literal() throws SDKException {
        String t = token();
        if (t.startsWith("'"))
            return t.substring(1, t.length() - 1).replace("''", "'");
        if (t.matches("-?\\d+"))
            return Long.valueOf(t);
        throw error("literal expected instead of '" + t + "'");
    }

    private static int compare(Object value, Object literal) {
        if (value instanceof Boolean)
            value = (Boolean) value ? 1 : 0;
        if (value instanceof Number && literal instanceof Long)
            return Long.compare(((Number) value).longValue(), (Long) literal);
        return value.toString().compareToIgnoreCase(literal.toString());
    }
}
