/*
 * Holds one ask record as plain fields, each with a getter and a setter, so a reader can fill it
 * one value at a time and pass it on. Nothing checks or converts values: the counts, times and
 * state are kept as the text they were set to. Every field starts as null, except ID, which starts
 * at 0. The one method beyond the accessors, isSupporting, turns the support text into a yes or no
 * without parsing it.
 */
package com.netease.nr.base.db.tableManager;

public class BeanAsk {

    /**
     * ID is the only numeric field, so a bean that was never given one reports 0, the same as an
     * ID that was set to 0.
     */
    private long ID;
    private String column;
    private String expertID;
    private String description;
    private String title;
    private String topTitle;
    private String name;
    /**
     * createTime and updateTime hold whatever text was set, with no format imposed here, so
     * comparing them as strings orders them only if every writer used one fixed, sortable form.
     */
    private String createTime;
    private String headPicURL;
    private String picURL;
    private String state;
    /**
     * concernCount, questionCount and talkCount are text, so a caller that needs a number must
     * parse them and handle null or non-numeric values itself.
     */
    private String concernCount;
    private String classification;
    private String questionCount;
    private String alias;
    private String subjectPicURL;
    private String content;
    private String relativeExpert;
    private String talkCount;
    private String type;
    private String updateTime;
    private String tags;
    /**
     * The setter stores any text unchanged; only exactly "1" makes isSupporting return true.
     */
    private String support;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getExpertID() {
        return expertID;
    }

    public void setExpertID(String expertID) {
        this.expertID = expertID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHeadPicURL() {
        return headPicURL;
    }

    public void setHeadPicURL(String headPicURL) {
        this.headPicURL = headPicURL;
    }

    public String getPicURL() {
        return picURL;
    }

    public void setPicURL(String picURL) {
        this.picURL = picURL;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getConcernCount() {
        return concernCount;
    }

    public void setConcernCount(String concernCount) {
        this.concernCount = concernCount;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSubjectPicURL() {
        return subjectPicURL;
    }

    public void setSubjectPicURL(String subjectPicURL) {
        this.subjectPicURL = subjectPicURL;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRelativeExpert() {
        return relativeExpert;
    }

    public void setRelativeExpert(String relativeExpert) {
        this.relativeExpert = relativeExpert;
    }

    public String getTalkCount() {
        return talkCount;
    }

    public void setTalkCount(String talkCount) {
        this.talkCount = talkCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    /**
     * A support value of "1" marks an expert the user supports.
     */
    public boolean isSupporting() {
        // The literal comes first, so a null support yields false instead of throwing. Matching is
        // exact, so "01", " 1" or "true" all give false.
        return "1".equals(support);
    }
}
