/*
 * Defines how callers send mail, either from a ready body or from a named HTML template; each
 * method returns the body it used.
 */
package kr.co.vellevel.isap.drools.alarm.common.sender;

public interface EmailSender{

    /**
     * Each constant's name doubles as a template file name.
     */
    enum EmailTemplate {
        ISD_REPORT,
        ISD_WRONG,
        ISD_EVENT,
        SVC_ORDER_APPROVAL,
        SVC_ACCOUNT_APPROVAL,
        SVC_ACCOUNT_NEW,
        SVC_ACCOUNT_INIT,
        TICKET_MAIL,
        SECINFO_MAIL,
        SECINFO_MAIL_PEACEINFO,
        SECINFO_MAIL_ATTITUDEINFO,
        SECINFO_MAIL_VIRUSINFO,
        WEBCRS_POLICY_MAIL,
    }

    String sendTxtEmail(EmailVO emailVo) throws Exception;

    String sendTempletEmail(EmailVO emailVo) throws Exception;
}
