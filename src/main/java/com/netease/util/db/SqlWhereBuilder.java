/*
 * Builds a SQL WHERE fragment by appending text to one buffer in call order, and every method
 * returns the same builder for chaining. No method checks that parentheses balance or that AND/OR
 * sit between conditions.
 */
package com.netease.util.db;

/**
 * WHERE语句构造利器
 */
public class SqlWhereBuilder {

    private StringBuilder builder = new StringBuilder(" ");

    public SqlWhereBuilder() {
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    /**
     * 结束一个分组，即")"
     */
    public SqlWhereBuilder endGroup() {
        builder.append(")");
        return this;
    }

    /**
     * 开始一个分组，即"("
     */
    public SqlWhereBuilder startGroup() {
        builder.append("(");
        return this;
    }

    /**
     * 增加一个"OR"
     */
    public SqlWhereBuilder or() {
        builder.append(" OR ");
        return this;
    }

    /**
     * 增加一个"AND"
     */
    public SqlWhereBuilder and() {
        builder.append(" AND ");
        return this;
    }

    /**
     * 增加一个"column=?"
     */
    public SqlWhereBuilder appendEquals(String columnName) {
        // Emits a ? placeholder, so values must be bound separately in the same order the columns
        // were appended.
        builder.append(columnName).append("=").append("?");
        return this;
    }

}
