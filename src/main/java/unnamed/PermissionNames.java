package unnamed;

/**
 * 사용자 권한명에 대한 상수 정의 클래스
 */
public final class PermissionNames {

	/**
	 * C2d 메시지 획득을 위한 권한 정의 클래스
	 */
	public static final class C2dMessagePermissions {
		
		/** C2d 메시지 권한 */
		public static final String c2dMessagePermission = "com.dradalia.camerafi.permission.C2D_MESSAGE";
		
	}
}
