/*
 * Serializable location record holding a Geolocation, a quadkey string and descriptive place
 * names. Unknown JSON properties are ignored on read and null fields are left out on write.
 * Equality and hashing use only the quadkey field, which is stored apart from the geolocation and
 * is never computed from it here. Helper methods turn country, province and city into topic
 * segments and join the name fields into one display string. The Builder offers the same setters
 * plus addLocalityName, which merges names.
 */
package com.teldania.nekso.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties( ignoreUnknown = true )
@JsonInclude( JsonInclude.Include.NON_NULL )
public final class Address implements Serializable
{


	private static final long serialVersionUID = 8774L;


	private Geolocation geolocation;
	private String quadkey;
	private String icon;
	private String description;
	private String addressName;
	private String localityName;
	private String countryCode;
	private String provinceName;
	private String cityName;
	private String referencePoint;


	public Address()
	{
		// Empty constructor
	}


	public Address( final Geolocation geolocation, final String quadkey, final String icon, final String description, final String addressName, final String localityName,
					final String countryCode, final String provinceName, final String cityName, final String referencePoint )
	{
		this.geolocation = geolocation;
		this.quadkey = quadkey;
		this.icon = icon;
		this.description = description;
		this.addressName = addressName;
		this.localityName = localityName;
		this.countryCode = countryCode;
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.referencePoint = referencePoint;
	}


	public Geolocation getGeolocation()
	{
		return geolocation;
	}


	public void setGeolocation( final Geolocation geolocation )
	{
		this.geolocation = geolocation;
	}


	@JsonIgnore
	public double getLatitude()
	{
		// Returns 0 when no geolocation is set, so an address without coordinates reads as
		// latitude 0, the same as a real point on the equator.
		return geolocation != null ? geolocation.latitude : 0;
	}


	public void setLatitude( final double latitude )
	{
		// Creates the Geolocation on first use, so setting latitude alone leaves longitude at its
		// default. setLongitude follows the same rule.
		if( geolocation == null )
			geolocation = new Geolocation();
		geolocation.latitude = latitude;
	}


	@JsonIgnore
	public double getLongitude()
	{
		return geolocation != null ? geolocation.longitude : 0;
	}


	public void setLongitude( final double longitude )
	{
		if( geolocation == null )
			geolocation = new Geolocation();
		geolocation.longitude = longitude;
	}


	public String getQuadkey()
	{
		return quadkey;
	}


	public void setQuadkey( final String quadkey )
	{
		this.quadkey = quadkey;
	}


	public String getIcon()
	{
		return icon;
	}


	public void setIcon( final String icon )
	{
		this.icon = icon;
	}


	public String getDescription()
	{
		return description;
	}


	public void setDescription( final String description )
	{
		this.description = description;
	}


	public String getAddressName()
	{
		return addressName;
	}


	public void setAddressName( final String addressName )
	{
		this.addressName = addressName;
	}


	public String getLocalityName()
	{
		return localityName;
	}


	public void setLocalityName( final String localityName )
	{
		this.localityName = localityName;
	}


	public String getCountryCode()
	{
		return countryCode;
	}


	public void setCountryCode( final String countryCode )
	{
		this.countryCode = countryCode;
	}


	public String getProvinceName()
	{
		return provinceName;
	}


	public void setProvinceName( final String provinceName )
	{
		this.provinceName = provinceName;
	}


	public String getCityName()
	{
		return cityName;
	}


	public void setCityName( final String cityName )
	{
		this.cityName = cityName;
	}


	public String getReferencePoint()
	{
		return referencePoint;
	}


	public void setReferencePoint( final String referencePoint )
	{
		this.referencePoint = referencePoint;
	}


	@JsonIgnore
	public String countryAsTopic()
	{
		// Produces one topic segment with a trailing slash. A null code becomes the placeholder
		// _/, so the number of segments stays fixed.
		return getCountryCode() != null ? getCountryCode() + "/" : "_/";
	}


	@JsonIgnore
	public String provinceAsTopic()
	{
		// Spaces become underscores through a regex replace, so San Jose gives San_Jose/, and null
		// gives _/.
		return getProvinceName() != null ? getProvinceName().replaceAll( " ", "_" ) + "/" : "_/";
	}


	@JsonIgnore
	public String cityAsTopic()
	{
		// Uses the same rule as provinceAsTopic, applied to the city name.
		return getCityName() != null ? getCityName().replaceAll( " ", "_" ) + "/" : "_/";
	}


	@JsonIgnore
	public String getFullAddress()
	{
		// Joins description, addressName and localityName, skipping nulls, each followed by a
		// comma and a space. Example: Home, null, Downtown first gives Home, Downtown, with a
		// trailing comma and space; trim removes the space and the endsWith check removes the
		// comma, leaving Home, Downtown. If all three are null the result is an empty string.
		String address = "";
		address += description != null ? description + ", " : "";
		address += addressName != null ? addressName + ", " : "";
		address += localityName != null ? localityName + ", " : "";
		address = address.trim();
		if( address.endsWith( "," ) ) address = address.substring( 0, address.length() - 1 );
		// Drops a leading comma, which appears when the first non-null field is an empty string.
		if( address.startsWith( "," ) ) address = address.substring( 1, address.length() );
		return address;
	}


	@JsonIgnore
	public boolean hasAddress()
	{
		// An empty addressName counts the same as a null one.
		return addressName != null && addressName.length() > 0;
	}


	@Override
	public String toString()
	{
		return "Address {" +
				"geolocation=" + geolocation +
				", quadkey='" + quadkey + '\'' +
				", icon='" + icon + '\'' +
				", description='" + description + '\'' +
				", addressName='" + addressName + '\'' +
				", localityName='" + localityName + '\'' +
				", countryCode='" + countryCode + '\'' +
				", provinceName='" + provinceName + '\'' +
				", cityName='" + cityName + '\'' +
				", referencePoint='" + referencePoint + '\'' +
				'}';
	}


	@Override
	public boolean equals( final Object o )
	{
		if( this == o ) return true;
		if( o == null || getClass() != o.getClass() ) return false;
		final Address address = (Address) o;
		// Only quadkey is compared, so two addresses with the same quadkey but different names are
		// equal, and so are two with null quadkeys.
		return !( quadkey != null ? !quadkey.equals( address.quadkey ) : address.quadkey != null );
	}


	@Override
	public int hashCode()
	{
		// Reads only quadkey, matching equals, and multiplying by 31 does not change which
		// addresses collide.
		return ( quadkey != null ? quadkey.hashCode() : 0 ) * 31;
	}


	public static final class Builder
	{
		private Geolocation geolocation;
		private String quadkey;
		private String icon;
		private String description;
		private String addressName;
		private String localityName;
		private String countryCode;
		private String provinceName;
		private String cityName;
		private String referencePoint;


		public Builder() {}


		/**
		 * Shallow copy: the builder keeps the source's Geolocation object. Until setGeolocation
		 * replaces it, calling setLatitude or setLongitude on this builder also changes the source
		 * Address.
		 */
		public Builder( final Address address )
		{
			this.geolocation = address.geolocation;
			this.quadkey = address.quadkey;
			this.icon = address.icon;
			this.description = address.description;
			this.addressName = address.addressName;
			this.localityName = address.localityName;
			this.countryCode = address.countryCode;
			this.provinceName = address.provinceName;
			this.cityName = address.cityName;
			this.referencePoint = address.referencePoint;
		}


		public Builder setGeolocation( final Geolocation geolocation )
		{
			this.geolocation = geolocation;
			return this;
		}


		public Builder setLatitude( final double latitude )
		{
			if( geolocation == null )
				geolocation = new Geolocation();
			geolocation.latitude = latitude;
			return this;
		}


		public Builder setLongitude( final double longitude )
		{
			if( geolocation == null )
				geolocation = new Geolocation();
			geolocation.longitude = longitude;
			return this;
		}


		public Builder setQuadkey( final String quadkey )
		{
			this.quadkey = quadkey;
			return this;
		}


		public Builder setIcon( final String icon )
		{
			this.icon = icon;
			return this;
		}


		public Builder setDescription( final String description )
		{
			this.description = description;
			return this;
		}


		public Builder setAddressName( final String addressName )
		{
			this.addressName = addressName;
			return this;
		}


		public Builder setLocalityName( final String localityName )
		{
			this.localityName = localityName;
			return this;
		}


		public Builder addLocalityName( final String newLocalityName )
		{
			// Each occurrence of District is replaced with a fixed word before merging. The first
			// call stores the name; later calls append it after a fixed separator unless the
			// current text already contains it as a substring. Example: adding B after A gives A,
			// the separator, then B; adding A again changes nothing. A null argument throws
			// NullPointerException.
			String localityName = newLocalityName.replace( "District", "منطقه" );
			if( this.localityName == null )
				this.localityName = localityName;
			else
			{
				if( !this.localityName.contains( localityName ) )
				{
					this.localityName = this.localityName + " ،" + localityName;
				}
			}
			return this;
		}


		public Builder setCountryCode( final String countryCode )
		{
			this.countryCode = countryCode;
			return this;
		}


		public Builder setProvinceName( final String provinceName )
		{
			this.provinceName = provinceName;
			return this;
		}


		public Builder setCityName( final String cityName )
		{
			this.cityName = cityName;
			return this;
		}


		public Builder setReferencePoint( final String referencePoint )
		{
			this.referencePoint = referencePoint;
			return this;
		}


		/**
		 * Builds with whatever has been set. Nothing is required, and no quadkey is derived from
		 * the coordinates.
		 */
		public Address build()
		{
			return new Address( geolocation, quadkey, icon, description, addressName, localityName, countryCode, provinceName, cityName, referencePoint );
		}
	}
}
