/*
 * Runs shared lookups through MyBatis statements under the kr.co.vellevel.isap.drools.commonDao.
 * namespace: code names and code lists, a company name by sequence, the members working at the
 * current time, and an update of ticket count data.
 */
package kr.co.vellevel.isap.drools.alarm.biz;

import java.util.List;

import kr.co.vellevel.isap.drools.alarm.biz.dto.CodeVO;
import kr.co.vellevel.isap.drools.alarm.biz.dto.WorkSchdDTO;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class CommonDao {

	@Autowired
	private SqlSession sqlSession;
	/**
	 * Prefix joined to each statement id; the trailing dot makes, for example, ns +
	 * "selectCodeName" a fully qualified mapped statement name.
	 */
	private static final String ns = "kr.co.vellevel.isap.drools.commonDao.";

	public String selectCodeName(String code) {
		return sqlSession.selectOne(ns + "selectCodeName", code);
	}

	public List<CodeVO> selectCodeList(CodeVO codevo) {
		return sqlSession.selectList(ns + "selectCodeList", codevo);
	}
	
	public String selectCompanyName(long companySeq) {
		return sqlSession.selectOne(ns + "selectCompanyName", companySeq);
	}
	
	public List<WorkSchdDTO> selectCurrentTimeWorkingMemberList(WorkSchdDTO dto) {
		return sqlSession.selectList(ns + "selectCurrentTimeWorkingMemberList");
	}

	public void updateTicketCountData(WorkSchdDTO dto) {
		sqlSession.update(ns + "updateTicketCountData", dto);
	}
}
