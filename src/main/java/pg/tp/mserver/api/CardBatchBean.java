package pg.tp.mserver.api;

import java.util.Properties;

/**
 * <pre>
 * Batch 처리 API
 * </pre>
 */
public class CardBatchBean extends APIBean {
	
	/**
	 * This array is not referenced anywhere in this class.
	 */
	private final String[] CARDBATCH_REQUEST = { "method", "mid", "file_name" };
	
	private String method;									// 처리 메소드 
	private String file_name;								// 일괄처리를 위한 파일 이름   
	
	Properties resTable = new Properties();
	
	/**
	 * 생성자
	 */
	public CardBatchBean() {}
	
	/**
	 * 생성자
	 */
	public CardBatchBean( String ipaddr, int portno ) {
		super( ipaddr, portno );
	}
	
	/**
	 * <p> 
	 * 처리 method 설정
	 * </p>
	 */
	public void setMethod( String method ) {
		this.method = method;
		
		addReqParam( "method", method );
	}
	
	/**
	 * <pre>
	 * 일괄처리를 위한 파일 이름 설정   
	 * </pre>
	 */
	public void setFile_name( String file_name ) {
      this.file_name = file_name;
    
      addReqParam( "file_name", file_name );
	}
	
	/** 
	 * <pre>
	 * method alias
	 * </pre>
	 */
	public boolean batchAuth( String service_type, String mid, String file_name) {
		      
	      // The alias passes a fixed method name; the other two aliases differ only in that name.
	      return processBatch( service_type, "batchAuth", mid, file_name);
	}
	
	/** 
	 * <pre>
	 * method alias
	 * </pre>
	 */
	public boolean batchCapture( String service_type, String mid, String file_name) {
		      
	      return processBatch( service_type, "batchCapture", mid, file_name);
	}
	
	/** 
	 * <pre>
	 * method alias
	 * </pre>
	 */
	public boolean batchCancel( String service_type, String mid, String file_name) {
		      
	      return processBatch( service_type, "batchCancel", mid, file_name);
	}
	
	

	/**
	 * <p> 
	 * Batch 승인/매입/취소 처리.
	 * </p>
	 * 
	 * @return	boolean
	 */
	public boolean processBatch( String service_type, String method, String mid, String file_name) {
		
		try {
			
			// Clears old parameters so only these four values and the control fields added later
			// are sent.
			this.setReqString("");

			addReqParam( "service_type",	service_type );
			addReqParam( "method",          method);
			setMid( mid );
			setFile_name( file_name );
						
			return processBatch();
					
		} catch( Exception e ) {
			
			err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
			return false;
			
		}
		
	}// end of processBatch method statement
	
	/**
	 * <p> 
	 * Batch 승인/매입/취소 처리.
	 * </p>
	 * 
	 * @return	boolean
	 */
	public boolean processBatch() {
		
		try {
			
			// 공통 필드 
			chkNullErr( service_type ,	"service_type을 입력하세요" );
			// These checks read fields, not request parameters; setMid and setFile_name set both.
			chkNullErr( mid ,		    "상점ID를 입력하세요" );
			chkNullErr( file_name ,	    "파일이름를 입력하세요" );
						
			addReqParam( "soap_urn",	"batchService" );
			// Reports success only when the response code is "0000".
			addReqParam( "resp_write_flag",	"0" );

			return submit( getReqString() );
					
		} catch( Exception e ) {
			
			err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
			return false;
			
		}
		
	}
	
	/**
	 * <pre>
	 * 승인/매입/취소 submit
	 * </pre>
	 * @param	String request
	 * @return	boolean
	 */
	private boolean submit( String request ) {
		
		boolean result = false;	 // return value
		
		byte[] returnMessage = null;
		
		try {
			
			returnMessage = sendMessage( request );
			
			// Clears the request right after sending, so each batch call has to add its parameters
			// again.
			this.setReqString( "" );
			
			if( returnMessage != null ) {
				resTable = parseMessage( new String( returnMessage ) );
				
				response_date = resTable.getProperty( "response_date" );
				response_code = resTable.getProperty( "response_code" );
				err_msg = resTable.getProperty( "swmessage" );
				
				if( response_code != null && response_code.equals("0000") ) {
				
					result = true;
				
				} 
				
			} else {
			
				throw new Exception( "응답메세지가 NULL 입니다." );
			
			} 
		
		} catch ( Exception e ) {
			
			err_msg = e.getMessage();
			if( chkNull( response_code ) ) {
				response_code = "4111"; // 변수 입력 오류
			}
			
		} // end of try ~ catch statement
		
		mlog2( "submit(): " + err_msg + " [" +  response_code + "]");
		
		return result;
	
	} // end of submit method statement
	
}
