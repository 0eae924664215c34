/*
 * Fills an insert's primary key from an Oracle sequence just before MyBatis prepares the
 * statement. intercept reads the mapped statement through the handler's delegate. If the
 * statement's key generator is already a BmcOracleNoKeyGenerator, it fetches the next sequence
 * value directly. If it is a Jdbc3KeyGenerator on an Oracle connection, it takes the table name
 * from the SQL, swaps in a new BmcOracleNoKeyGenerator for that table and uses that. The value
 * goes into the parameter object's first key property, and then the call proceeds.
 */
package com.draroria.bmc.impl;

import com.draroria.bmc.common.util.DBUtil;
import com.draroria.bmc.common.util.InterceptorUtil;

import java.sql.Connection;
import java.util.Properties;

import org.apache.ibatis.executor.keygen.Jdbc3KeyGenerator;
import org.apache.ibatis.executor.keygen.KeyGenerator;
import org.apache.ibatis.executor.statement.BaseStatementHandler;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/* 
 * 自动生成主键的拦截器
 * oracle数据库下，insert语句执行前从序列获取主键并设定到参数对象
 */
@Intercepts({@Signature(type= StatementHandler.class, method = "prepare",args ={Connection.class}) })
public class AutoGenInterceptor implements Interceptor {
    // Uses the shared "service" logger rather than one named after this class.
    protected static Logger logger = LogManager.getLogger("service");
    protected static Properties properties = null;
    
	@Override
	public Object intercept(Invocation invocation) throws Throwable {
		StatementHandler stmtHandler = (StatementHandler)invocation.getTarget(); //先得到拦截到的方法的对象
		MetaObject metaStmtHandler = InterceptorUtil.getTarget(stmtHandler); //创建一个metaobject对象
		MappedStatement mappedStmt = (MappedStatement)metaStmtHandler.getValue("delegate.mappedStatement");
		if(mappedStmt.getSqlCommandType().equals(SqlCommandType.INSERT)){
	        KeyGenerator keyGenerator = mappedStmt.getKeyGenerator();
	        if(keyGenerator instanceof BmcOracleNoKeyGenerator){
		        BaseStatementHandler delegate = (BaseStatementHandler)metaStmtHandler.getValue("delegate");
		        BoundSql boundSql = delegate.getBoundSql();
		        Object paramObject = boundSql.getParameterObject(); //得到参数对象
		        MetaObject metaParamObject = MetaObject.forObject(paramObject, InterceptorUtil.DEFAULT_OBJECT_FACTORY, InterceptorUtil.DEFAULT_OBJECT_WRAPPER_FACTORY);
		        String keyProperties[] = mappedStmt.getKeyProperties(); //自增属性
		        //设定生成的主键值
		        metaParamObject.setValue(keyProperties[0], ((BmcOracleNoKeyGenerator)keyGenerator).getNextValue((Connection)invocation.getArgs()[0]));
	        }
	        else if(keyGenerator instanceof Jdbc3KeyGenerator){
				String sDbType = DBUtil.getDbType((Connection)invocation.getArgs()[0]);
				// On databases other than Oracle, the JDBC generated-key handling is left as it is
				// and the statement proceeds untouched.
				if(!sDbType.equals("ORACLE")) return invocation.proceed();
				BaseStatementHandler delegate = (BaseStatementHandler)metaStmtHandler.getValue("delegate");
		        BoundSql boundSql = delegate.getBoundSql();
		        
		        //动态构造序列名
		        String originalSql = boundSql.getSql().trim();
		        // The table name is the word after the last "into ", in any case.
		        int nPos = originalSql.toLowerCase().lastIndexOf("into ") + "into ".length();
		        int nPos2 = nPos;
		        char ch = originalSql.charAt(nPos2); 
		        // For "insert into T_USER (ID, NAME) values ...", nPos lands on "T" and the scan
		        // stops at the space. tblName is then "T_USER", so the sequence queried is
		        // S_T_USER.
		        while(ch != ' ' && ch != '(' && ch != '\t'  && ch != '\r' && ch != '\n'){ //insert into中间可能有回车换行tab字符
		        	ch = originalSql.charAt(++nPos2); 
		        }
		        String tblName = originalSql.substring(nPos, nPos2);
		        
		        //替换为动态序列处理，可以多张表插入的逻辑
		        BmcOracleNoKeyGenerator kg = new BmcOracleNoKeyGenerator(tblName);
		        // This writes onto the mapped statement itself, so later inserts through the same
		        // statement take the first branch directly, with the table name fixed from this
		        // SQL.
		        metaStmtHandler.setValue("delegate.mappedStatement.keyGenerator", kg);
        
		        Object paramObject = boundSql.getParameterObject(); //得到参数对象
		        MetaObject metaParamObject = MetaObject.forObject(paramObject, InterceptorUtil.DEFAULT_OBJECT_FACTORY, InterceptorUtil.DEFAULT_OBJECT_WRAPPER_FACTORY);
		        // Only keyProperties[0] receives the generated value; any further key properties
		        // are left as they are.
		        String keyProperties[] = mappedStmt.getKeyProperties();
		        //从指定序列获取主键设定为参数值
		        metaParamObject.setValue(keyProperties[0], kg.getNextValue((Connection)invocation.getArgs()[0]));
	        }
		}
		return invocation.proceed();
	}

	@Override
	public Object plugin(Object target) {
		if(target instanceof StatementHandler){
			// Plugin.wrap proxies the target only for the methods named in @Intercepts, here
			// prepare(Connection).
			return Plugin.wrap(target, this); // 创建代理
		}else{ //只对StatementHandler的实例进行处理
			return target;
		}
	}

	@Override
	public void setProperties(Properties props) {
		// Stored in a static field, so the properties set last are shared by every instance.
		properties = props;
	}

}
