/*
 * Gson-mapped reply whose ObMeFreeInfo payload sits under data, with the apiVersion string beside
 * it. getResult returns the payload, which is null when data is absent.
 */
package melnevex.libv3.service.shop;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.BaseResult;

public class ObMeFreeRequestResult extends BaseResult<ObMeFreeInfo>
{
	@SerializedName("data")
	private ObMeFreeInfo _result;
	
	@SerializedName("apiVersion")
	private String _apiVersion;
	
	public ObMeFreeRequestResult()
	{
		
	}

	public String getApiVersion()
	{
		return _apiVersion;
	}

	@Override
	public ObMeFreeInfo getResult()
	{
		return _result;
	}
}
