/*
 * Carries everything one mail send needs, in final fields set once. Four public constructors cover
 * text or template mail, each with or without attachments. All of them delegate to one private
 * constructor, which leaves the unused fields null. The map and the arrays are kept by reference,
 * so the sender reads and modifies the caller's own objects.
 */
package kr.co.vellevel.isap.drools.alarm.common.sender;

import java.util.Map;

public class EmailVO {

    private final String fromEmail;
    private final String toEmail;
    private final String cc;
    private final String bcc;
    private final EmailSender.EmailTemplate template;
    private final String subject;
    /**
     * sendTempletEmail adds toDate, sendDate and yymmddDate entries to this map in place.
     */
    private final Map<String, String> templateKeyValue;
    private final String message;
    private final String[] filePaths;
    private final String[] fileRealName;

    /**
     * Text mail without attachments; the template is set to ISD_REPORT, which the text path never
     * reads.
     */
    public EmailVO(String fromEmail, String toEmail, String cc, String bcc, String subject, String message) {
        this(fromEmail, toEmail, cc, bcc, EmailSender.EmailTemplate.ISD_REPORT, subject, null, message, null, null);
    }

    /**
     * Text mail with attachments; fileRealName must line up with filePaths by index, and the
     * template is null, so this object suits only sendTxtEmail.
     */
    public EmailVO(String fromEmail, String toEmail, String cc, String bcc, String subject, String message, String[] filePaths, String[] fileRealName){
        this(fromEmail, toEmail, cc, bcc, null, subject, null, message, filePaths, fileRealName);
    }

    /**
     * Template mail without attachments; message stays null.
     */
    public EmailVO(String fromEmail, String toEmail, String cc, String bcc, EmailSender.EmailTemplate template, String subject, Map<String, String> templateKeyValue){
        this(fromEmail, toEmail, cc, bcc, template, subject, templateKeyValue, null, null, null);
    }

    public EmailVO(String fromEmail, String toEmail, String cc, String bcc, EmailSender.EmailTemplate template, String subject, Map<String, String> templateKeyValue, String[] filePaths, String[] fileRealName){
        this(fromEmail, toEmail, cc, bcc, template, subject, templateKeyValue, null, filePaths, fileRealName);
    }



    private EmailVO(String fromEmail, String toEmail, String cc, String bcc, EmailSender.EmailTemplate template, String subject, Map<String, String> templateKeyValue, String message, String[] filePaths, String[] fileRealName) {
        this.fromEmail = fromEmail;
        this.toEmail = toEmail;
        this.cc = cc;
        this.bcc = bcc;
        this.template = template;
        this.subject = subject;
        this.templateKeyValue = templateKeyValue;
        this.message = message;
        this.filePaths = filePaths;
        this.fileRealName = fileRealName;
    }

    public String getFromEmail() {
        return fromEmail;
    }

    public String getToEmail() {
        return toEmail;
    }

    public String getCc() {
        return cc;
    }

    public String getBcc() {
        return bcc;
    }

    public EmailSender.EmailTemplate getTemplate() {
        return template;
    }

    public String getSubject() {
        return subject;
    }

    public Map<String, String> getTemplateKeyValue() {
        return templateKeyValue;
    }

    public String getMessage() {
        return message;
    }

    public String[] getFilePaths() {
        return filePaths;
    }

    public String[] getFileRealName() {
        return fileRealName;
    }
}
