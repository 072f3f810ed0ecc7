/*
 * Queues SMS and MMS messages by inserting rows into SC_TRAN or MMS_MSG through an injected data
 * source, with send time NOW() and a fixed callback number. Each method first checks a global
 * on/off flag and the number's format. It returns 0 without touching the database when either
 * check fails. Otherwise it returns the generated key of the inserted row.
 */
package kr.co.vellevel.isap.drools.alarm.common.sender;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import kr.co.vellevel.isap.drools.alarm.common.Constants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

public class SmsSenderImpl implements SmsSender {

    @Autowired
    private DataSource dataSourceSms;

    /**
     * Replaced with a new JdbcTemplate on each send, so it carries nothing between calls.
     */
    private JdbcTemplate jt;
    private final String smsInsertSql = "INSERT INTO SC_TRAN (TR_SENDDATE, TR_SENDSTAT, TR_MSGTYPE, TR_PHONE, TR_CALLBACK, TR_MSG) " +
            " VALUES ( NOW(), '0', '0', ?, '0212345678', ?) ";
    private final String mmsInsertSql = "INSERT INTO MMS_MSG(SUBJECT, PHONE, CALLBACK, STATUS, REQDATE, MSG, TYPE) VALUES ( ?, ?,'0212345678', '0', NOW(), ?, '0') ";
    @Override
    public long sendSMS(String reciver, String message) {
        // Only the exact string Y enables sending; any other value, null included, gives 0.
        if(!"Y".equals(Constants.SMS_SEND_YN))
            return 0;

        // 숫자가 들어오지 않은 경우에는 전송하지 않도록 처리한다.
        final String PATTERN = "^01(?:0|1|[6-9])(?:\\d{3}|\\d{4})\\d{4}$";
        // Hyphens are removed only for this check: 01, then 0, 1 or 6 to 9, then 3 or 4 digits and
        // 4 digits, for 10 or 11 digits in all. The original hyphenated string is what gets
        // stored, and a null receiver throws NullPointerException.
        if(!Pattern.matches(PATTERN, reciver.replaceAll("-", "")))
            return 0;

        jt = new JdbcTemplate(dataSourceSms);
        KeyHolder key = new GeneratedKeyHolder();

        jt.update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
                PreparedStatement ps = con.prepareStatement(smsInsertSql, Statement.RETURN_GENERATED_KEYS);
                ps.setString(1, reciver);
                ps.setString(2, message);
                return ps;
            }
        },key);
        return key.getKey().longValue();
    }

    @Override
    public long sendMMS(String reciver, String title, String message) {

        if(!"Y".equals(Constants.SMS_SEND_YN))
            return 0;

        // 숫자가 들어오지 않은 경우에는 전송하지 않도록 처리한다.
        final String PATTERN = "^01(?:0|1|[6-9])(?:\\d{3}|\\d{4})\\d{4}$";
        if(!Pattern.matches(PATTERN, reciver.replaceAll("-", "")))
            return 0;

        jt = new JdbcTemplate(dataSourceSms);
        KeyHolder key = new GeneratedKeyHolder();

        jt.update(new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException {
                PreparedStatement ps = con.prepareStatement(mmsInsertSql, Statement.RETURN_GENERATED_KEYS);
                // Parameter order follows the MMS_MSG column list: subject, phone, then message
                // text.
                ps.setString(1, title);
                ps.setString(2, reciver);
                ps.setString(3, message);
                return ps;
            }
        },key);

        return key.getKey().longValue();

    }

}
