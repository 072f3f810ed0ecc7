/*
 * Sends HTML mail over SMTP with JavaMail, either from a caller-supplied body or from a template
 * file. The template path reads ./template/<NAME>.html into one string, adds three date entries to
 * the caller's key map, and replaces every $key$ marker before handing the text to sendSmtpMail.
 * The text path hands over the message as it is. sendSmtpMail builds a fresh session and message
 * per call and returns quietly when no valid To address remains. Otherwise it sends one HTML body,
 * or a multipart with file attachments.
 */
package kr.co.vellevel.isap.drools.alarm.common.sender;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import kr.co.vellevel.isap.drools.alarm.common.Constants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

public class EmailSenderImpl implements EmailSender{

    /**
     * Used as the message header and as the body part type, so every body, plain text path
     * included, is labelled UTF-8 HTML.
     */
    private final String CONTENT_TYPE = "text/html;charset=utf-8";

    @Autowired
    private ApplicationContext context;

    @Override
    public String sendTempletEmail(EmailVO emailVo) throws Exception {

        // The key map must be non-null and modifiable because date entries are put into it; a null
        // template fails at template.name().
        StringBuilder contents = applyTempletPatternKey2Value( emailVo.getTemplate(), emailVo.getTemplateKeyValue());
        sendSmtpMail(emailVo, contents.toString());
        return contents.toString();
    }

    private StringBuilder applyTempletPatternKey2Value(EmailSender.EmailTemplate template, Map messages) throws IOException {
        StringBuilder contents = getTempletContents(template);

        // These overwrite caller values under the same keys: toDate and sendDate get yyyy-MM-dd
        // HH:mm:ss, yymmddDate the six-digit form.
        messages.put("toDate", getNowDate());
        messages.put("sendDate", getNowDate());
        messages.put("yymmddDate", yymmddDate());

        Set key = messages.keySet();
        for (Iterator iterator = key.iterator(); iterator.hasNext();) {

            // Keys and values are cast to String, so a non-String entry throws ClassCastException;
            // a null value becomes an empty string in replaceAll.
            String keyName = (String) iterator.next();

            String valueName = (String) messages.get(keyName);

            // Key name replaces each $name$; keys go in map order, so a value holding another
            // key's marker may or may not be expanded.
            replaceAll(contents, "$" + keyName + "$", valueName);
        }
        return contents;
    }

    private StringBuilder getTempletContents(EmailSender.EmailTemplate template) throws IOException {

        File file = new File("./template/" + template.name() + ".html");
        StringBuilder contents = new StringBuilder();

        try (BufferedReader br = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8))) {

            String line = "";
            while ((line = br.readLine()) != null) {
                // readLine drops line terminators and none are added back, so the template's lines
                // join into one string.
                contents.append(line);
            }

        }

        return contents;
    }

    private void sendSmtpMail(EmailVO emailVo, String contents) throws MessagingException, UnsupportedEncodingException, AddressException {
        Session session = makeSession();
        MimeMessage msg = makeMessage(emailVo.getFromEmail(), emailVo.getToEmail(), emailVo.getCc(), emailVo.getBcc(),
                emailVo.getSubject(), session);

        // No To header exists when the To input was empty or every address failed validation, and
        // the mail is then dropped without an error.
        String[] to = msg.getHeader("To");

        if(to == null || to.length == 0){
            return;
        }

        if (emailVo.getFilePaths() != null && emailVo.getFilePaths().length > 0) {
            attachFileContents(contents, emailVo.getFilePaths(), emailVo.getFileRealName(), msg);
        } else {
            msg.setContent(contents, CONTENT_TYPE);
        }

        Transport.send(msg);
    }

    private void attachFileContents(String contents, String[] filePaths, String[] fileRealName, MimeMessage msg)
            throws MessagingException {
        // setText marks the part as plain text; the Content-Type header set after it relabels the
        // part as HTML.
        BodyPart messageBodyPart = new MimeBodyPart();

        messageBodyPart.setText(contents);
        messageBodyPart.setHeader("Content-Type", CONTENT_TYPE);

        if (filePaths != null) {
            Multipart multipart = new MimeMultipart();

            multipart.addBodyPart(messageBodyPart);

            // Path i is paired with display name i, so fileRealName needs at least as many entries
            // as filePaths, or an ArrayIndexOutOfBoundsException follows.
            for (int i = 0; i < filePaths.length; i++) {
                messageBodyPart = new MimeBodyPart();
                File file = new File(filePaths[i]);
                DataSource source = new FileDataSource(file);
                messageBodyPart.setDataHandler(new DataHandler(source));
                messageBodyPart.setFileName(fileRealName[i]);
                multipart.addBodyPart(messageBodyPart);
            }

            msg.setContent(multipart);
        }
    }

    /**
     * Creates a new unauthenticated session for every send, using the SMTP host and port in
     * Constants.
     */
    private Session makeSession() {
        Properties props = new Properties();
        props.put("mail.smtp.host", Constants.SMTP_HOST);
        props.put("mail.smtp.port", Constants.SMTP_PORT);
        props.put("mail.smtp.auth", "false");
        Session session = Session.getInstance(props);
        return session;
    }

    private MimeMessage makeMessage(String fromEmail, String toEmail, String cc, String bcc, String subject,
                                    Session session) throws MessagingException, UnsupportedEncodingException, AddressException {
        MimeMessage msg = new MimeMessage(session);
        msg.addHeader("Content-type", CONTENT_TYPE);
        msg.addHeader("format", "flowed");
        msg.addHeader("Content-Transfer-Encoding", "8bit");
        msg.setFrom(new InternetAddress(fromEmail, "알림센터"));
        msg.setReplyTo(InternetAddress.parse("reply@mailhost.example", false));
        msg.setSubject(subject, "UTF-8");
        msg.setSentDate(new Date());

        InternetAddress[] toAddr = convertEmailAddress(toEmail);
        InternetAddress[] ccAddr = convertEmailAddress(cc);
        InternetAddress[] bccAddr = convertEmailAddress(bcc);

        // A null array from convertEmailAddress leaves that recipient header absent.
        msg.setRecipients(Message.RecipientType.TO, toAddr);
        msg.setRecipients(Message.RecipientType.CC, ccAddr);
        msg.setRecipients(Message.RecipientType.BCC, bccAddr);
        return msg;
    }

    /**
     * Splits on semicolons, trims each entry and keeps only the ones EmailValidator accepts,
     * dropping the rest silently. Null or empty input gives null; three entries with one rejected
     * give a two-element array.
     */
    private InternetAddress[] convertEmailAddress(String emailAddress) throws AddressException {
        if (emailAddress == null || "".equals(emailAddress)) {
            return null;
        }

        String[] toEmails = emailAddress.split(";");
        List<InternetAddress> addr = new ArrayList<>();

        for (int i = 0; i < toEmails.length; i++) {
            if (EmailValidator.validate(toEmails[i].trim())) {
                addr.add(new InternetAddress(toEmails[i].trim()));
            }
        }
        return addr.toArray(new InternetAddress[addr.size()]);
    }

    /**
     * Replaces every occurrence, resuming after the inserted text so a replacement holding the
     * marker is not expanded again. Trace: $a$-$a$ with from $a$, to x: index 0 gives x-$a$,
     * search resumes at 1, finds 2, result x-x.
     */
    public static final void replaceAll(StringBuilder builder, String from, String to) {
        int index = builder.indexOf(from);
        if (to == null) {
            to = "";
        }

        while (index != -1) {
            builder.replace(index, index + from.length(), to);
            index += to.length();
            index = builder.indexOf(from, index);
        }
    }

    @Override
    public String sendTxtEmail(EmailVO emailVo) throws Exception {
        // The message is sent unchanged as the HTML body; template and key map are ignored.
        sendSmtpMail(emailVo, emailVo.getMessage());
        return emailVo.getMessage();
    }

    /**
     * 현재 날짜 값을 리턴해준다.
     */
    private final String getNowDate() {
        SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = transFormat.format(new Date());
        return now;
    }

    /**
     * Format => yymmdd
     */
    private final String yymmddDate(){
        SimpleDateFormat yymmddFormat = new SimpleDateFormat("yyMMdd");
        return yymmddFormat.format(new Date());
    }

}
